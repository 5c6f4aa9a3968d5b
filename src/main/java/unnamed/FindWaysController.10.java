/*
 * Turns menu and list commands from several screens into screen changes and server requests. Each
 * handleXxxCommand method first checks that its own screen is loaded or current, and returns false
 * if it is not. The list handlers share paging state through MainFrame.frame. They also share the
 * selectedItem or rankInfo field, which holds the row last picked from a pop-up menu, so a row
 * must be picked through the "menu" command before the per-row commands do anything. Every request
 * is built with sender.newMessage and finished with send. On the gang page, the static mode field
 * decides which list the paging commands request.
 */
package unnamed;
import com.ea.product.MainMIDlet;
import com.ea.product.ProductMenu;
import java.util.Vector;

public class FindWaysController implements ProductMenu, Task,
		MessageListener, Receiver, Callback {

	/**
	 * Static, so shared by all instances. "cy" makes the gang paging commands use the same request
	 * as the "cy" command; any other value, including the starting "xx", uses the request of the
	 * "sq" command.
	 */
	protected static String mode = "xx";
	private static ScreenFactory confirmScreen;
	/**
	 * Attached as the listener on every gang post request built below.
	 */
	public static FindWaysController instance;
	/**
	 * Read from MainMIDlet.gameTab once, when the class is initialised, so a later change to
	 * gameTab does not reach this field.
	 */
	public static Channel sender=MainMIDlet.gameTab;
	
	
	public FrameData frameData;
	public UiScreen focalScreen;
	public RecordView recordView;
	/**
	 * The row last picked from a gang, applicant or bsst list menu. Per-row commands do nothing
	 * while it is null, and clicking a row that turns the page clears it.
	 */
	protected DataRecord selectedItem;
	/**
	 * Current ranking kind on the ranking screens, such as "grade" or "fmoney". It is sent with
	 * each ranking request and changed by "chag" and "chags".
	 */
	protected String entryMode;
	/**
	 * The ranking row picked by "lookinfo", which the later per-row ranking commands read.
	 */
	protected DataRecord rankInfo;
	/**
	 * Its "type" entry decides whether the pay handler's "pop" option sends anything.
	 */
	protected DataMap optionData;
	protected GameState context;
	protected Vector entries;
	public UiScreen headerExt;
	public UiScreen footerExt;
	public UiScreen vhList;
	public UiScreen conginst;
	public UiScreen loginst;
	public UiScreen pwInst;
	public UiScreen mapInst;
	public UiScreen donateInst;
	public UiScreen countInst;
	public UiScreen countMenuInst;
	public UiScreen convInst;
	
	public static UiScreen inuse;
	public static Vector pendingItems;
	public static UiScreen activeScreen;

	
	/**
	 * 帮派页面的处理
	 */
	protected boolean handleGangCommand(Object s, Object[] aobj)
	{
		boolean flag = false;
		// These two commands are matched before the gang widget is looked up, so they run even
		// when that screen is not loaded.
		if ("exitgang".equals(s)) {	//离开自己的帮派
			sender.newMessage((byte)12, (byte)7).putId(GameState.player.getUserId()).send();
			return true;
		}
		
		if ("disgang".equals(s)) {	//解散帮派
			sender.newMessage((byte)12, (byte)2).send();
			return true;
		}
		// Every command after this point needs the gang screen. Without it the method returns
		// false and leaves the command unhandled.
		Object obj = MainMIDlet.findWidget("gang");
		if (obj == null)
		{
			flag = false;
			return flag;
		}
		if ("chag".equals(s))
		{
			
			// Steps the choice widget in the focused row of the "iner" form to its next option.
			ChoiceWidget pidInfo = (ChoiceWidget)((FormView)((UiScreen) (obj)).findChild("iner")).getFocused().getWidget();
			pidInfo.selectNext();
			return true;
		}
		if ("xx".equals(s))
		{	
			selectedItem = null;
			mode = "xx";
			// Clears the selection and passes "mu" and "page" in the third argument, the side the
			// bsst handler names as hidden, so the menu and paging controls are hidden.
			MainFrame.setCheckedFlags(((UiScreen) (obj)), null, new String[] {
				"mu", "page"
			});
			return true;
		}
		if ("cy".equals(s)){
			
			selectedItem = null;
			// Shows the "mu" and "page" controls, refreshes the "cylt" list and requests the page
			// at the current offset. Setting mode first makes later paging use this same request.
			mode = "cy";
			MainFrame.setCheckedFlags(((UiScreen) (obj)), new String[] {
				"mu", "page"
			}, null);
			MainFrame.frame.refreshList((ItemList)((UiScreen) (obj)).findChild("cylt"));
			 sender.newMessage((byte)12, (byte)3).putValue(MainFrame.frame.getPageOffset()).send();
			return true;
		}
		if("sq".equals(s)) //申请帮派成员
		{
			
			selectedItem = null;
			// Same steps as "cy", but for the "sqlt" list and its own request. Afterwards mode is
			// "sq", so paging follows this list.
			mode = "sq";
			MainFrame.setCheckedFlags(((UiScreen) (obj)), new String[] {
				"mu", "page"
			}, null);
			MainFrame.frame.refreshList((ItemList)((UiScreen) (obj)).findChild("sqlt"));
			 sender.newMessage((byte)12, (byte)15).putValue(MainFrame.frame.getPageOffset()).send();
			return true;
		}
		int typeId;
		if ("cymenu".equals(s))
		{
			// The list passes the clicked row. When isCurrentPanel holds for it, the click
			// requests the next page and clears the selection instead of opening the member menu.
			if(MainFrame.frame.isCurrentPanel((DataMap)aobj[0]))
			{
				sender.newMessage((byte)12, (byte)3).putValue(MainFrame.frame.nextPage()).send();
				selectedItem = null;
				return true;
			}else{
				selectedItem = (DataRecord)aobj[0];
				ScreenFactory linkcract = (ScreenFactory)obj;
				DialogNode demo = linkcract.getMenu("cymu");
				// detectScreen runs before each screen-size test in this class, so the
				// isSmallScreen and isLargeScreen results match the current display.
				MainMIDlet.detectScreen();
				String adivs1[] = null;
				String adivs2[] = null;
				// Small screens switch on only it3 to it7 and hide nothing. Other screens put each
				// of it0, it1 and it2 in exactly one of the two arrays, depending on the page
				// tests. For example, on the first page of several, it0 is hidden while it1 and
				// it2 are shown.
				if(MainMIDlet.isSmallScreen())
				{
					adivs1 = new String[] {
						"it3", "it4", "it5", "it6", "it7"
					};
				} else
				{
					adivs1 = new String[] {
						MainFrame.frame.hasPrevPage() ? "it0" : null, MainFrame.frame.hasNextPage() ? "it1" : null, MainFrame.frame.hasManyPages() ? "it2" : null, "it3", "it4", "it5", "it6", "it7"
					};
					adivs2 = new String[] {
						MainFrame.frame.hasPrevPage() ? null : "it0", MainFrame.frame.hasNextPage() ? null : "it1", MainFrame.frame.hasManyPages() ? null : "it2"
					};
				}
				MainFrame.setCheckedFlags(demo, adivs1, adivs2);
				MainMIDlet.showScreen(demo);
				
				return true;
			}
		}	
		if ("sqmenu".equals(s))
		{
			if(MainFrame.frame.isCurrentPanel((DataMap)aobj[0]))
			{
				sender.newMessage((byte)12, (byte)15).putValue(MainFrame.frame.nextPage()).send();
				selectedItem = null;
				return true;
			}else{
				selectedItem = (DataRecord)aobj[0];
				ScreenFactory linkcract = (ScreenFactory)obj;
				DialogNode demo = linkcract.getMenu("sqmu");
				MainMIDlet.detectScreen();
				String adivs1[] = null;
				String adivs2[] = null;
				// On small screens both arrays stay null. Elsewhere sq0 to sq2 are split between
				// shown and hidden by the same page tests used for the member menu.
				if(!MainMIDlet.isSmallScreen())
				{
					adivs1 = new String[] {
						MainFrame.frame.hasPrevPage() ? "sq0" : null, MainFrame.frame.hasNextPage() ? "sq1" : null, MainFrame.frame.hasManyPages() ? "sq2" : null							
					};
					adivs2 = new String[] {
						MainFrame.frame.hasPrevPage() ? null : "sq0", MainFrame.frame.hasNextPage() ? null : "sq1", MainFrame.frame.hasManyPages() ? null : "sq2"
					};
				}
				MainFrame.setCheckedFlags(demo, adivs1, adivs2);
				MainMIDlet.showScreen(demo);
				return true;
			}
		}
			
		
		if ("pgup".equals(s))// 上一页
		{
			 // Subtype 3 is the request sent by "cy", and 15 the one sent by "sq". Any mode other
			 // than "cy" pages with 15.
			 typeId="cy".equals(mode)?3:15;
			 sender.newMessage((byte)12, (byte)typeId).putValue(MainFrame.frame.prevPage()).send();
			return true;
		}
		if ("pgdw".equals(s))// 下一页
		{
			 typeId="cy".equals(mode)?3:15;
			 sender.newMessage((byte)12, (byte)typeId).putValue(MainFrame.frame.nextPage()).send();
			return true;
		}
		if ("jump".equals(s))
		{
			// Opens a numeric input limited to 1 through the page count. The "onac" branch below
			// reads the entered value.
			MainMIDlet.showInputBox("", 1, MainFrame.frame.getPageCount(), null, "输入页码");
			return true;
		}
		else if(MainMIDlet.handleInputKey(s, aobj))
		{
			return true;
		}	
		// Only reached when handleInputKey did not take the command.
		if ("onac".equals(s)){
			int _pg = MainMIDlet.getInputValue();
			// currentPage must be set before getPageOffset is called, because the offset sent is
			// derived from it.
			MainFrame.frame.currentPage = _pg;
			typeId="cy".equals(mode)?3:15;
			 sender.newMessage((byte)12, (byte)typeId).putValue(MainFrame.frame.getPageOffset()).send();
				return true;
		}
		if("cyif".equals(s)){
			if(selectedItem!=null)
				RoleInfo.showInfo();
			return true;
		}
		if ("igameinfo".equals(s))
		{
			if(selectedItem != null)
				 sender.newMessage((byte)12, (byte)9).putId(selectedItem.getId()).send();
			return true;
		}
		if ("iroleinfo".equals(s))
		{
			if(selectedItem != null)
				RoleInfo.roleInfo.requestRole(selectedItem.getId());
			return true;
		}
		if ("addhy".equals(s))//加为好友
		{
			if(selectedItem != null)
				getBoardProp(selectedItem.getId());
			return true;
		}
		if("pftk".equals(s)){
			if(selectedItem!=null){
				// "pftk" and "rmzw" only open the "pfmu" and "rmmu" menus. selectedItem stays set
				// for whichever command comes next.
				MainMIDlet.showScreen(((ScreenFactory)obj).getMenu("pfmu"));
			}
			return true;
		}
		//请当前成员做官
		if("rmzw".equals(s))
		{
			if(selectedItem!=null){
				MainMIDlet.showScreen(((ScreenFactory)obj).getMenu("rmmu"));
			}
			return true;
		}
		if("zcbp".equals(s)){ 
			if(selectedItem!=null){
				sender.newMessage((byte)12, (byte) 7).putId(selectedItem.getId()).send();
			}
			return true;
		}
		
		
		if("zqt".equals(s))
		{
			if(selectedItem!=null){
				 // Every post request carries the member id, a title text and a post text, repeats
				 // those two values as the "tk" and "zw" params, and has instance as its listener.
				 // "zqt", "bht", "xwt" and "qlt" send their title with post "bz". The "rm"
				 // variants send post "tz". "rmhbz" sends an empty title with "vboss". "none" and
				 // "rmbz" send an empty title with "bz".
				 Packet mes=(Packet) sender.newMessage((byte)12, (byte)8).putId(selectedItem.getId()).putText((String)"zq").putText("bz");
				mes.putParam("tk","zq");
				mes.putParam("zw","bz");
				 mes.listener = instance;
				 mes.send();
			}
			return true;
		}
		if("bht".equals(s))
		{
			if(selectedItem!=null){
				 Packet mes=(Packet) sender.newMessage((byte)12, (byte)8).putId(selectedItem.getId()).putText((String)"bh").putText("bz");
				mes.putParam("tk","bh");
				mes.putParam("zw","bz");
				 mes.listener = instance;
				 mes.send();
			}
			return true;
		}
		if("xwt".equals(s))
		{
			if(selectedItem!=null){
				 Packet mes=(Packet) sender.newMessage((byte)12, (byte)8).putId(selectedItem.getId()).putText((String)"xw").putText("bz");
				mes.putParam("tk","xw");
				mes.putParam("zw","bz");
				 mes.listener = instance;
				 mes.send();
			}
			return true;
		}
		if("qlt".equals(s))
		{
			if(selectedItem!=null){
				 Packet mes=(Packet) sender.newMessage((byte)12, (byte)8).putId(selectedItem.getId()).putText((String)"ql").putText("bz");
				mes.putParam("tk","ql");
				mes.putParam("zw","bz");
				 mes.listener = instance;
				 mes.send();
			}
			return true;
		}
		//免职

		if("none".equals(s))
		{	
			if(selectedItem!=null){
				 Packet mes=(Packet) sender.newMessage((byte)12, (byte)8).putId(selectedItem.getId()).putText((String)"").putText("bz");
				mes.putParam("tk","");
				mes.putParam("zw","bz");
				 mes.listener = instance;
				 mes.send();
			}
			return true;
			
		}
		if("rmhbz".equals(s))
		{	if(selectedItem!=null){
				 Packet mes=(Packet) sender.newMessage((byte)12, (byte)8).putId(selectedItem.getId()).putText((String)"").putText("vboss");
				mes.putParam("tk","");
				mes.putParam("zw","vboss");
				 mes.listener = instance;
				 mes.send();
			}
			return true;
			
		}
		if("rmzqt".equals(s))
		{
			if(selectedItem!=null){
				 Packet mes=(Packet) sender.newMessage((byte)12, (byte)8).putId(selectedItem.getId()).putText((String)"zq").putText("tz");
				 
				mes.putParam("tk","zq");
				mes.putParam("zw","tz");
				 mes.listener = instance;
				 mes.send();
			}
			return true;
		}
		if("rmbht".equals(s))
		{
			if(selectedItem!=null){
				 Packet mes=(Packet) sender.newMessage((byte)12, (byte)8).putId(selectedItem.getId()).putText((String)"bh").putText("tz");
				mes.putParam("tk","bh");
				mes.putParam("zw","tz");
				 mes.listener = instance;
				 mes.send();
			}
			return true;
		}
		if("rmxwt".equals(s))
		{
			if(selectedItem!=null){
				 Packet mes=(Packet) sender.newMessage((byte)12, (byte)8).putId(selectedItem.getId()).putText((String)"xw").putText("tz");
				mes.putParam("tk","xw");
				mes.putParam("zw","tz");
				 mes.listener = instance;
				 mes.send();
			}
			return true;
		}
		if("rmqlt".equals(s))
		{
			if(selectedItem!=null){
				 Packet mes=(Packet) sender.newMessage((byte)12, (byte)8).putId(selectedItem.getId()).putText((String)"ql").putText("tz");
				mes.putParam("tk","ql");
				mes.putParam("zw","tz");
				 mes.listener = instance;
				 mes.send();
			}
			return true;
		}
		if("rmbz".equals(s))
		{
			if(selectedItem!=null){
				 Packet mes=(Packet) sender.newMessage((byte)12, (byte)8).putId(selectedItem.getId()).putText((String)"").putText("bz");
				mes.putParam("tk","");
				mes.putParam("zw","bz");
				 mes.listener = instance;
				 mes.send();
			}
			return true;
		}

		if("pzsq".equals(s))//批准
		{
			if(selectedItem!=null){
				
				// Approval and refusal send the same request, keyed by the row's "sqid" number.
				// They differ only in the flag: 1 for "pzsq", 0 for "jjsq".
				sender.newMessage((byte)12, (byte)14).putNumber(selectedItem.getInt("sqid")).putFlag((int)1).send();
			}
			return true;
		}
		if("jjsq".equals(s))//拒绝
		{
			if(selectedItem!=null){
				sender.newMessage((byte)12, (byte)14).putNumber(selectedItem.getInt("sqid")).putFlag((int)0).send();
			}
			return true;
		}
		if("qklb".equals(s))//清空列表
		{
			
			// The only list command here that needs no selected row.
			sender.newMessage((byte)12, (byte)16).send();
			return true;
		}
		// Any command not matched above returns false.
		return false;
	}
	
	
	/**
	 * 申请帮派的处理
	 */
	protected boolean handleSqgaCommand(Object s, Object[] aobj)
	{
		boolean flag = false;
		// Every command in this handler needs the "sqga" screen to be loaded.
		Object obj = MainMIDlet.findWidget("sqga");
		if (obj == null)
		{
			flag = false;
			return flag;
		}
		if ("menu".equals(s))
		{
			if(MainFrame.frame.isCurrentPanel((DataMap)aobj[0]))
			{
				sender.newMessage((byte)12, (byte)11).putValue(MainFrame.frame.nextPage()).send();
				selectedItem = null;
				return true;
			}else{
				selectedItem = (DataRecord)aobj[0];
				MainMIDlet.detectScreen();
				// The "sqjb" menu opens only on screens that are neither large nor small, with it1
				// to it3 enabled by the page tests. On large or small screens the row is still
				// stored, but no menu opens.
				if(!MainMIDlet.isLargeScreen() && !MainMIDlet.isSmallScreen())
				{
					ScreenFactory linkcract = (ScreenFactory)obj;
					DialogNode demo = linkcract.getMenu("sqjb");
					demo.getItem("it1").setEnabled(MainFrame.frame.hasPrevPage());
					demo.getItem("it2").setEnabled(MainFrame.frame.hasNextPage());
					demo.getItem("it3").setEnabled(MainFrame.frame.hasManyPages());
					MainMIDlet.showScreen(demo);
				}
				return true;
			}
		}
		if ("pgup".equals(s))// 上一页
		{
			sender.newMessage((byte)12, (byte)11).putValue(MainFrame.frame.prevPage()).send();
			return true;
		}
		if ("pgdw".equals(s))// 下一页
		{
			sender.newMessage((byte)12, (byte)11).putValue(MainFrame.frame.nextPage()).send();
			return true;
		}
		if ("jump".equals(s))
		{
			MainMIDlet.showInputBox("", 1, MainFrame.frame.getPageCount(), null, "输入页码");
			return true;
		}
		else if(MainMIDlet.handleInputKey(s, aobj))
		{
			return true;
		}
		if ("onac".equals(s))
		{
			MainMIDlet.detectScreen();
			// The entered page is applied only on screens that are neither large nor small. On
			// others the command is taken with no effect.
			if(!MainMIDlet.isLargeScreen() && !MainMIDlet.isSmallScreen())
			{
				MainMIDlet.resetInput();
				int _pg = MainMIDlet.getInputValue();
				MainFrame.frame.currentPage = _pg;
				sender.newMessage((byte)12, (byte)11).putValue(MainFrame.frame.getPageOffset()).send();
			}
			return true;
		}
		if("findbp".equals(s))
		{
			MainMIDlet.detectScreen();
			// Medium screens open the separate "srbp" search screen. Large and small screens edit
			// this screen's "txt" field through an input box that starts from its current value.
			if(!MainMIDlet.isLargeScreen()&&!MainMIDlet.isSmallScreen())
				MainMIDlet.openScreen("srbp",null);
			else
			{
				ScreenFactory form = (ScreenFactory)obj;
				TextField textF = (TextField)form.findChild("txt");
				MainMIDlet.showInputBox("", 0, textF.getValue(),textF, "帮派编号");
			}
			return true;
		}
		if("bpbh".equals(s))
		{
			TextField textF = (TextField)DialogManager.getActive().findChild("txt");
			MainMIDlet.showInputBox("", 0, textF.getValue(),textF, "帮派编号");
			return true;
		}
		if("srchok".equals(s))
		{
			String bhStr = null;
			MainMIDlet.detectScreen();
			// The number is read from the same place "findbp" edits: this screen's "txt" child on
			// large or small screens, or the active dialog's otherwise.
			if(MainMIDlet.isLargeScreen()||MainMIDlet.isSmallScreen())
			{
				ScreenFactory form = (ScreenFactory)obj;
				ButtonComponent btn = (ButtonComponent)form.findChild("txt");
				bhStr = btn.getText();
			}else{
				ButtonComponent btn = (ButtonComponent)DialogManager.getActive().findChild("txt");
				bhStr = btn.getText();
			}
			if(bhStr != null && !"".equals(bhStr))
			{
				// A null or empty text sends nothing. Text that is not a whole number makes
				// Integer.parseInt throw NumberFormatException.
				int bh = Integer.parseInt(bhStr);
				sender.newMessage((byte)12, (byte)17).putNumber(bh).send();
			}
			return true;
		}
		if("sqjoy".equals(s))
		{
			if(selectedItem != null)
			{
				// Opens the "jyif" screen with the selected row as its data.
				MainMIDlet.openScreen("jyif", selectedItem);
			}
			return true;
		}
		if("sqjybp".equals(s))
		{
			if(selectedItem != null)
			{
				 sender.newMessage((byte)12, (byte)12).putId(selectedItem.getId()).send();
			}
			return true;
		}
		
		return flag;
	}
	
	
	protected boolean handleEmptyCommand(Object obj, Object[] aobj){
		return false;
	}
	
	
	
	@Override
	public final String getTaskName(){
		return "RiskFrameTask";
	}
	
	
	/**
	 * 充值处理
	 */
	protected boolean handlePayCommand(Object s, Object aobj[])
	{
		 boolean flag = false;
		 UiScreen scrTemp = DialogManager.getCurrent();
		 // Acts only while the current dialog has the id "paylt". Its data map supplies the title,
		 // type, option and description used below.
		 if(!"paylt".equals(scrTemp.id)){
			 return false;
		 }
		DataMap newSeverInfo = null;
		newSeverInfo = (DataMap)scrTemp.getData();
		if("select".equals(s)){
			//点确定
			DataMap rchInfo=(DataMap)aobj[0];
			rchInfo.put("title", newSeverInfo.getString("title"));
			rchInfo.put("type", newSeverInfo.getString("type"));
			String otype = (String)newSeverInfo.getString("opt");
			rchInfo.put("opt", otype);
			//需要显示二级页面
			if("scn".equals(otype))
			{
				 UiScreen superF =null;
				 MainMIDlet.detectScreen();
				 // Small screens open "rech" as a screen. Others load it as a widget and drop the
				 // first character of its "title" text, so a title of length 5 becomes its last 4
				 // characters. Either way the "box" child then gets desc with the row's money and
				 // jyb values filled in by HtmlHelper.format.
				 if(MainMIDlet.isSmallScreen())
					superF =  MainMIDlet.openScreen("rech",rchInfo);
				 else{
					 superF =  (ScreenFactory)MainMIDlet.loadWidget("rech",rchInfo);
					 ButtonComponent szTemp = (TextItem)superF.findChild("title");
					 String szSt = szTemp.getText();
					 szTemp.setText(szSt.substring(1));
				 }
				 String desc = (String)newSeverInfo.getString("desc");
				 String numt = HtmlHelper.format(desc, new String[] {rchInfo.getString("money"),rchInfo.getString("jyb")});
				 ReflowBox scrollc = (ReflowBox)superF.findChild("box");
				 scrollc.setContent(numt);
			}else if("brw".equals(otype))
			{
				// The row's "pram" is split on '|' into key:=value parts. The first part whose key
				// is "url" has its value appended to a fixed scheme prefix and opened, and the
				// loop stops there. With "a:=1|url:=x", x is opened after the prefix; with no
				// "url" part, nothing opens.
				String rep = (String)rchInfo.getString("pram");
				String[] parms = HtmlHelper.split(rep, '|');
				//打开浏览器的链接
				String domUrl = "http://";
				for(int i=0;i < parms.length;i++)
				{
					String t[] = HtmlHelper.splitOn(parms[i], ":=");
					if("url".equals(t[0]))
					{
						domUrl+= t[1];
						MainMIDlet.openUrl(domUrl);
						break;
					}
					
				}
			}
			
			else if("clt".equals(otype))
			{
				// Shows the formatted description in an alert. Its first button runs
				// "hfcz(#paylt.datapd)" and its second closes the alert.
				String st = (String)newSeverInfo.getString("desc");
				String t = HtmlHelper.format(st, new String[] {rchInfo.getString("money"),rchInfo.getString("jyb")});
				MainMIDlet.showAlertNow(t, new String[] {
					"确定","返回"
				}, new String[] {
					"hfcz(#paylt.datapd)", "close"
				});
			}else if("sms".endsWith(otype))
			{
				//通知即时系统发送消息
				sender.newMessage((byte)20, (byte)6).putText((String)rchInfo.getString("money")).putText(MainMIDlet.getPhoneNumber()).send();
			}else if("pop".endsWith(otype))
			{
				//通知即时系统发送消息
				if("dxyhk".equals(optionData.getString("type")))
				{
					// Sent only when optionData's type is "dxyhk". Like the sms case, it carries
					// the money text and the device phone number.
					sender.newMessage((byte)20, (byte)7).putText((String)rchInfo.getString("money")).putText(MainMIDlet.getPhoneNumber()).send();
				}
			}
			
			
			// Every "select" returns true, even when opt matches none of the branches.
			return true;
		}
		
		 return flag;
	}
	
	
	protected boolean handleNoopCommand(Object obj, Object[] aobj)
	{
		return false;
	}
	
	/**
	 * bsst 列表的菜单与翻页处理
	 */
	protected boolean handleBsstCommand(Object s, Object[] aobj)
	{
		 boolean flag = false;
		 // flag starts true, so every matched branch returns true. Only a missing screen and the
		 // fall-through at the end return false.
		 flag = true;
		 Object obj = MainMIDlet.findWidget("bsst");
		 if (obj == null)
		 {
			 flag = false;
			 return flag;
		 }
		 if ("menu".equals(s))
		 {
			 if(MainFrame.frame.isCurrentPanel((DataMap)aobj[0]))
			{
				 String worldStr = GameState.player.getOption("optionSTTag");
				 // Each list request starts with a flag taken from the player's optionSTTag
				 // option, 0 when it is "wybs" and 1 otherwise, then the page value.
				 sender.newMessage((byte)16, (byte)29).putFlag( ("wybs".equals(worldStr)?0:1)).putValue(MainFrame.frame.nextPage()).send();
				 selectedItem = null;
			}else{
				 selectedItem = (DataRecord)aobj[0];
				 boolean flag1 = MainFrame.frame.hasPrevPage();
				 boolean flag2 = MainFrame.frame.hasNextPage();
				 boolean flag3 = MainFrame.frame.hasManyPages();
				 // item6 is offered only when optionSTTag, read here with getValue, equals "tdlt".
				 boolean tdlt_visiable = "tdlt".equals(GameState.player.getValue("optionSTTag"));
				 MainMIDlet.detectScreen();
				 String ashow[] = null;
				 String ahide[] = null;
				 // Small screens switch items on this screen itself through setSwitchOnAlt and
				 // open no menu. Other screens open the "stmu" menu first, then set its items,
				 // with item1 to item3 shown or hidden by the page tests.
				 if(MainMIDlet.isSmallScreen())//小屏显示
				 {
					 ashow = new String[] {
							 "item4", "item5",tdlt_visiable ? "item6" : null
					 };
					 
					 ahide = new String[] {
							 tdlt_visiable ? null : "item6"
					 };
					 MainFrame.setSwitchOnAlt((UiScreen)obj, ashow, ahide);									 
				 }
				 else{
					 ScreenFactory linkcont = (ScreenFactory)obj;
					 DialogNode demo1 = linkcont.getMenu("stmu");
					 MainMIDlet.showScreen(demo1);						 
					 ashow = new String[] {
							 flag1 ? "item1" : null, flag2 ? "item2" : null, flag3 ? "item3" : null, 
							 "item4", "item5",tdlt_visiable ? "item6" : null
					 };
					 ahide = new String[] {
							 flag1 ? null : "item1", flag2 ? null : "item2", flag3 ? null : "item3", 
							 tdlt_visiable ? null : "item6"
					 };
					 MainFrame.setCheckedFlags(demo1, ashow, ahide);
				 }
			 }
			 return flag;
		 }
		 if ("pgup".equals(s))// 上一页
		 {
			 String worldStr = GameState.player.getOption("optionSTTag");
			 sender.newMessage((byte)16, (byte)29).putFlag((!"wybs".equals(worldStr)?1:0)).putValue(MainFrame.frame.prevPage()).send();
			 return flag;
		 }
		 if ("pgdw".equals(s))// 下一页
		 {
			 String worldStr = GameState.player.getOption("optionSTTag");
			 sender.newMessage((byte)16, (byte)29).putFlag((!"wybs".equals(worldStr)?1:0)).putValue(MainFrame.frame.nextPage()).send();
			 return flag;
		 } 
		 if ("jump".equals(s))
		 {
			 MainMIDlet.showInputBox("", 1, MainFrame.frame.getPageCount(), null, "输入页码");
			 return flag;
		 }
		 else if(MainMIDlet.handleInputKey(s, aobj))
		 {
			 return flag;
		 }
		 if ("onac".equals(s))
		 {
			 int _pg = MainMIDlet.getInputValue();
			 // A page that fails isValidPage is dropped before currentPage changes, so the command
			 // is taken and nothing is sent.
			 if(!MainFrame.frame.isValidPage(_pg))
			 {
				 return flag;
			 }else{
				 //设置当前页
				 String worldStr = GameState.player.getOption("optionSTTag");
				 MainFrame.frame.currentPage = _pg;
				 sender.newMessage((byte)16, (byte)29).putFlag((!"wybs".equals(worldStr)?1:0)).putValue(MainFrame.frame.getPageOffset()).send();
			 }
			 return flag;
		 }
		 if ("sliao".equals(s))//私聊
		 {
			 if(selectedItem != null)
			 {
				 ChatTaskBase.chatTask.startChat(selectedItem.getName());
			 }
			 return flag;
		 }
		 if ("lookinfo".equals(s))//查看信息 
		 {
			 if(selectedItem != null)
			 {
				 RoleInfo.showInfo();
			 }
			 return flag;
		 }
		 if ("igameinfo".equals(s))//邀请游戏
		 {
			 if(selectedItem != null)
			 {
				 sendTextMessage(selectedItem.getId());
			 }
			 return flag;
		 }
		 if ("iroleinfo".equals(s))
		 {
			 if(selectedItem != null)
			 {
				 RoleInfo.roleInfo.requestRole(selectedItem.getId());
			 }
			 return flag;
		 }
		 if ("zcsm".equals(s))
		 {
			 if(selectedItem != null)
			 {
				 sender.newMessage((byte)16, (byte)32).putId(selectedItem.getId()).send();
			 }
			 return flag;
		 }
		 // Unmatched commands reach here and return false.
		 flag = false;
		 return flag;
	}
	
	
	
	
	/**
	 * 排行曾 处理
	 */
	protected boolean handlePhbCommand(Object obj, Object[] aobj)
	{
		boolean flag = false;
		 // Only the ranking screens "pslt", "gglt" and "petlt" are handled, judged by the id of
		 // the current dialog.
		 UiScreen valInt = DialogManager.getCurrent();
		if (!"pslt".equals(valInt.id) && !"gglt".equals(valInt.id) && !"petlt".equals(valInt.id))
		{
			
			return false;
		}
		if("chag".equals(obj))
		{
			// With an argument, entryMode becomes that argument, paging is reset and sendNameCount
			// requests the page at the new offset. Without one, "pslt" cycles grade, money, day,
			// time, charm and back to grade, and "gglt" toggles fgrade and fmoney. The checkbox
			// whose id equals the new kind is then selected, and no request is sent here.
			if(aobj.length>0){
				entryMode = (String) aobj[0];
				MainFrame.frame.resetState();
				sendNameCount(entryMode,MainFrame.frame.getPageOffset());
			}else{
				//切换排行点击
				if ("pslt".equals(valInt.id))
				{ 
					
					if("grade".equals(entryMode))
						entryMode = "money";
					else if("money".equals(entryMode))
						entryMode = "day";
					else if("day".equals(entryMode))
						entryMode = "time";	
					else if("time".equals(entryMode))
						entryMode = "charm";
					else if("charm".equals(entryMode))
						entryMode = "grade";
					
				}else if ("gglt".equals(valInt.id))
				{
					if("fgrade".equals(entryMode))
						entryMode = "fmoney";
					else if("fmoney".equals(entryMode))
						entryMode = "fgrade";
				}
				((CheckBox2)valInt.findChild(entryMode)).select();
			}
			
			return true;
		}
		if("lookinfo".equals(obj))//查看排行信息
		{
			// Stores the row for the later per-row commands. On "pslt" only the "pmenu" menu
			// opens. Elsewhere a request goes out with the kind, the row id and the row's "right"
			// number, or "right1" when the kind is "pet".
			rankInfo = (DataRecord)aobj[0];
			if ("pslt".equals(valInt.id))
			{
				//打开个人信息
				ScreenFactory valProduct = (ScreenFactory)valInt;
				MainMIDlet.showScreen(valProduct.getMenu("pmenu")) ;
				return true;
			}
			if(entryMode.equals("pet"))
			{
				//宠物排行榜
				 sender.newMessage((byte)16, (byte)45).putText(entryMode).putId(((DataRecord)aobj[0]).getId()).putValue(((DataRecord)aobj[0]).getNumber("right1")).send();
			}else{
				
				sender.newMessage((byte)16, (byte)45).putText(entryMode).putId(((DataRecord)aobj[0]).getId()).putValue(((DataRecord)aobj[0]).getNumber("right")).send();
			}
			return true;
		}
		if("zsxh".equals(obj))
		{
			ScreenFactory valProduct = (ScreenFactory)valInt;
			MainMIDlet.showScreen(valProduct.getMenu("xhmenu")) ;
			return true;
		}
		if("zsegg".equals(obj))
		{
			ScreenFactory valProduct = (ScreenFactory)valInt;
			MainMIDlet.showScreen(valProduct.getMenu("eggmenu")) ;
			return true;
		}
		
		if("info".equals(obj))
		{
			if(rankInfo != null)
			{
				RoleInfo.showInfo();
			}
			return true;
		}
		if ("igameinfo".equals(obj))
		{
			 if(rankInfo != null)
			 {
				 sender.newMessage((byte)16, (byte)45).putText(entryMode).putId(rankInfo.getId()).putValue(rankInfo.getNumber("right")).send();
			 }
			 return true;
		}
		if ("iroleinfo".equals(obj))
		{
			 if(rankInfo != null)
			 {
				 RoleInfo.roleInfo.requestRole(rankInfo.getId());
			 }
			 return true;
		}
		if("zs".equals(obj))
		{
			// Takes a gift name and a numeric type text from the arguments and passes them to
			// giveItem with the stored ranking row's id. A type text that is not a number throws
			// NumberFormatException.
			String zsname = (String)aobj[0];
			String pdata = (String)aobj[1];
			int ptype = Integer.parseInt(pdata);
			giveItem(rankInfo.getId(),zsname,ptype);
			return true;
		}
		
		if("seltphbtype".equals(obj))
		{
			ScreenFactory valProduct = (ScreenFactory)valInt;
			DialogNode tempDist = valProduct.getMenu("pspop");
			MainMIDlet.showScreen(tempDist);
			return true;
		}
		if("chags".equals(obj))
		{
			//修改标题
			String kdata = (String)aobj[1];
			// Sets the "phbty" button to the chosen label with "排行榜" taken out by
			// MainFrame.removeText. entryMode then becomes the first argument, and the list is
			// requested at the current offset.
			ButtonComponent butcom = (ButtonComponent)valInt.findChild("phbty");
			butcom.setText(MainFrame.removeText(kdata, "排行榜"));
			entryMode = (String)aobj[0];
			//切换排行点击
			sendNameCount(entryMode,MainFrame.frame.getPageOffset());
			 
			 return true;
		}
		flag = false;
		return flag;
	}

}
