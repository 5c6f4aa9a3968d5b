/*
 * Builds the tag-separated tooltip text for an item record and answers its list-display
 * attributes. getDetailText and getSimpleText pick a builder by tag, in this order: equipped items
 * go through buildEquipInfo, then "prop", "fmla" and "fb". Each builder appends formatField lines
 * to a StringBuffer. getAttribute handles "icolo", "icon" and "lock1" itself and passes every
 * other key to DataRecord, and onInit invalidates "lock1" so it is recomputed. Several sections
 * read GameState.instance and InfoViewer.recipes, so the text depends on the current player's worn
 * gear, suits and learned recipes.
 */
package unnamed;

import com.ea.product.MainMIDlet;

public final class Equipment
extends DataRecord
{
	/**
	 * Text for "fb"-tagged records: the name (with a suffix when "lock" is 2), the bind state,
	 * type, level and the record's own "level" field, then an "ls" section, a "juex" section and
	 * finally "desc". Both child lists are read through getChild and a ChildList cast, so the
	 * record is expected to carry them.
	 */
	private String buildFbInfo()
	{
		StringBuffer sb = new StringBuffer();
        sb.append(this.getName()+ (this.getByte("lock")==2?"(锁)":"")+ "<br/>");
		// A "bind" of 0 gives the not-yet-bound text; any other value gives the bound text.
		String godText = this.getByte("bind")==0 ? "装备绑定":"已绑定";
		sb.append(godText+ "<br/>");
		sb.append(formatField("类型", TextUtil.getEquipTypeName(this.getTypeName())));
		sb.append(formatField("等级", this.getLevelText()));

		sb.append(formatField("法宝等级", getValueText("level")));

		ChildList lsListParent = (ChildList)this.getChild("ls");
		EntryList lsList = lsListParent.getEntries();
		sb.append(HtmlHelper.wrap(formatField("灵髓", ""), "sp", new String[]{"ct", "yellow"}));
		DataRecord tmpLs = null;
		// Entries whose "value" is 0 are skipped. A non-zero "value1" follows after a plus sign,
		// so value 5 and value1 3 print the attribute name followed by 5+3.
		for(ListNode ln=lsList.getFirst(); ln!=null; ln=ln.getNext()) {
			tmpLs = (DataRecord)ln;
			String tag = tmpLs.getString("tag");
			int addValue0 = tmpLs.getInt("value");
			if(addValue0 != 0) {
				StringBuffer sLs = new StringBuffer();
				sLs.append("增加")
				   .append(TextUtil.getAttrName(tag))
				   .append(addValue0);
				int addValue1 = tmpLs.getInt("value1");
				if(addValue1 != 0) {
					sLs.append("+")
					   .append(addValue1);
				}
				String sTempLs = HtmlHelper.wrap(sLs.toString(), "sp", new String[]{"ct", "yellow"});
				sb.append("　").append(sTempLs).append("<br/>");
			}
		}

		ChildList juexListParent = (ChildList)this.getChild("juex");
		EntryList juexList = juexListParent.getEntries();
		sb.append(HtmlHelper.wrap(formatField("绝学", ""), "sp", new String[]{"ct", "purpl"}));
		DataRecord tmpJuex = null;
		// jxPos counts the entries already passed, so jxPos == 3 picks out the fourth entry for
		// the level check.
		int jxPos = 0;
		for(ListNode ln=juexList.getFirst(); ln!=null; ln=ln.getNext()) {
			tmpJuex = (DataRecord)ln;
			String jxName = tmpJuex.getString("name");
			// the fourth entry stays hidden below level 10
			if(jxPos == 3 && this.getInt("level")<10) {
				jxName = "???";
			}
			jxPos++;
			String sTempJuex = HtmlHelper.wrap(
					new StringBuffer()
					.append("　")
					.append(jxName)
					.append("　")
					.toString(),
					"sp",
					new String[]{"ct", "purpl"});
			sb.append(sTempJuex);
			// Any name containing '?' gets no requirement list, and this includes the hidden
			// "???". Otherwise each "jej" entry prints its 1-based position, colored red while
			// this record's "level" is below the entry's "int1" and green otherwise. For int1
			// values 5, 10 and 15 at level 10, the output is 1/ and 2/ in green and 3 in red.
			if(jxName.indexOf("?") != -1)
				sb.append("<br/>");
			else {
				ChildList jejListParent = (ChildList)tmpJuex.getChild("jej");
				EntryList jejList = jejListParent.getEntries();
				DataRecord tmpJej = null;
				int jejPos = 0;
				ListNode ln2 = jejList.getFirst();
				while(ln2 != null) {
					tmpJej = (DataRecord)ln2;
					String jeName = tmpJej.getString("string0");
					int needLevel = tmpJej.getInt("int1");
					jejPos++;
					String sTempJej = HtmlHelper.wrap(
									new StringBuffer()
									.append(jejPos)
									.append(ln2==jejList.getLast()?"":"/")
									.toString(),
									"sp",
									new String[]{"ct", this.getInt("level")<needLevel?"red":"green"});
					sb.append(sTempJej);
					ln2 = ln2.getNext();
				}
				sb.append("<br/>");
			}
		}
		sb.append(this.getString("desc"));

		String info = sb.toString();
		return info;
	}

	/**
	 * Returns "" when "suid" is 0, when GameState has no suit table, or when the id is not in it.
	 * Otherwise the header shows the suit name and count/size, where count is the number of "eidn"
	 * ids whose getEquipState is 1; wearing 2 of a 5-piece suit gives name(2/5). Each "sues" entry
	 * then adds a line labelled with its "byte0" piece count and its "string1" text, and the
	 * suit's "desc" ends the section.
	 */
	private String buildSuitInfo()
	{
		String info = "";
		int suid = this.getInt("suid");
		if(suid==0 || GameState.instance.getSuits() == null)
			return info;

		// The lookup key is passed as a boxed Integer, not a bare int.
		Integer id = new Integer(suid);
		DataRecord suit = (DataRecord)GameState.instance.getSuits().get(id);
		if(suit == null)
			return info;

		StringBuffer sb = new StringBuffer();
		byte size = suit.getByte("size");

		ChildList eidnListParent = (ChildList)suit.getChild("eidn");
		EntryList eidnList = eidnListParent.getEntries();
		DataRecord eidn = null;
		int count = 0;
		for(ListNode ln=eidnList.getFirst(); ln!=null; ln=ln.getNext()) {
			eidn = (DataRecord)ln;
			int idNum = eidn.getInt("int0");
			count += GameState.instance.getEquipState(idNum)==1?1:0;
		}

		sb.append(HtmlHelper.wrap(formatField("套装",
				new StringBuffer()
				.append(suit.getName())
				.append("(")
				.append(count)
				.append("/")
				.append(size)
				.append(")")
				.toString()
				), "sp", new String[]{"ct", "purpl"}));

		ChildList suesListParent = (ChildList)suit.getChild("sues");
		EntryList suesList = suesListParent.getEntries();
		DataRecord sues = null;
		for(ListNode ln=suesList.getFirst(); ln!=null; ln=ln.getNext()) {
			sues = (DataRecord)ln;
			byte sueId = sues.getByte("byte0");
			String sueDesc = sues.getString("string1");
			sb.append("　").append(formatField(new StringBuffer().append(sueId).append("件").toString(), sueDesc));
		}

		sb.append(suit.getString("desc"));
		info = sb.toString();
		return info;
	}

	/**
	 * Header used by both getDetailText and getSimpleText for equipped items. It gives the name in
	 * the record's "color", type with an optional sex suffix, a sect line only when "job" is
	 * non-empty, level, durability as wearcur/wearmax, and sell price.
	 */
	private String buildEquipInfo()
	{
		StringBuffer sb = new StringBuffer();
		String colorName = this.getString("color");
		// The bound suffix appears when either "god" or "bind" is non-zero.
		String godText = (this.getByte("god")==0 && this.getByte("bind")==0 ) ? "":"(已绑定)";
		colorName = HtmlHelper.wrap(new StringBuffer().append(this.getName()).append(godText).toString(), "sp", new String[]{"ct", colorName});
		sb.append(colorName + "<br/>");
		String sex = "".equals(this.getString("sex"))?"":new StringBuffer().append("(").append(TextUtil.getSexName(this.getString("sex"))).append(")").toString();
		String typeText = TextUtil.getEquipTypeName(this.getTypeName()) + sex;
		sb.append(formatField("类型",typeText));
		String sMen = "".equals(this.getString("job")) ? "":TextUtil.getClanName(this.getString("job"));
		if(!"".equals(sMen)) {
			sb.append(formatField("门派", sMen));
		}
		sb.append(formatField("级别", this.getLevelText()));
		sb.append(formatField("耐久",
				new StringBuffer().append(this.getInt("wearcur")).append("/").append(this.getInt("wearmax")).toString()));

		sb.append(formatField("卖出价格", new Integer(this.getInt("price"))));

		return sb.toString();
	}

	/**
	 * Text for "fmla" records. The learned flag is true when InfoViewer.recipes' learned map has
	 * this record's id as an Integer key. The sell price is fixed at 1, the same value
	 * ItemSlot.getPrice returns for the "fmla" category.
	 */
	private String buildSkillInfo()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(HtmlHelper.wrap(this.getName(), "sp", new String[]{"ct", "green"}));
		boolean learned = InfoViewer.recipes.getLearned().containsKey(new Integer(this.getId()));
		sb.append(learned ? "[已学习]":"[未学习]");
		sb.append("<br/>");
		sb.append(formatField("类型","配方"));
		String level = TextUtil.getSkillName(this.getString("tag"))+ this.getInt("nsklv") +"级";
		sb.append(formatField("技能需求", level));
		sb.append(formatField("消耗活力", this.getString("vity")));
		sb.append(formatField("卖出价格", new Integer(1)));
		// "cntra" 1 means tradeable and 2 means bound; any other value, 0 included, falls to the
		// untradeable default.
		byte trade = this.getByte("cntra");
		String s = "不可交易";
		if(trade==1) s = "可交易";
		else if(trade==2) s = "已绑定(不可交易)";
		sb.append(formatField("交易",s));

		sb.append("<br/>");
		sb.append(this.getString("desc"));

		return sb.toString();
	}

	/**
	 * The effect descriptions are collected before any are written, so the count decides the
	 * layout. One effect goes inline after the label, two or more go on their own lines under an
	 * empty label, and none drops the section.
	 */
	private String buildPropInfo()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(this.getName() + "<br/>");
		sb.append(formatField("类型", TextUtil.getPropTypeName(this.getTypeName())));
		sb.append(formatField("等级", this.getLevelText()));
		sb.append(formatField("卖出价格", new Integer(this.getInt("price"))));
		sb.append(formatField("叠加", new Integer(this.getInt("numax"))));
		EntryList efctsEntry = this.getEffects();
		ListNode ln = efctsEntry.getFirst();
		StringBuffer sEffects = new StringBuffer();
		int effSize = 0;
		Effect eff = null;
		while(ln != null) {
			eff = (Effect)ln;
			String sEff = eff.getString("desc");
			sEffects.append(sEff).append("<br/>");
			effSize++;
			ln = ln.getNext();
		}
		if(effSize > 0) {
			if(effSize > 1) {
				sb.append(formatField("效果",""));
				sb.append(sEffects.toString());
			} else {
				sb.append(formatField("效果",sEffects.toString()));
			}
		}
		byte trade = this.getByte("cntra");
		String s = "不可交易";
		if(trade==1) s = "可交易";
		else if(trade==2) s = "已绑定(不可交易)";
		sb.append(formatField("交易",s));
		sb.append(this.getString("desc"));

		return sb.toString();
	}

	/**
	 * Supplies an Equipment when no target is given, so the copy keeps this subclass, then hands
	 * it to DataRecord.copyInto.
	 */
	@Override
	public final DataRecord copyInto(DataRecord data)
	{
		if(data == null)
			data = new Equipment();
		return super.copyInto(data);
	}

	@Override
	public final Object getAttribute(String attrName)
	{
		Object value = null;

		// An empty record has no color icon; otherwise the icon comes from getColorIcon, which
		// returns null for unknown colors.
		if("icolo".equals(attrName)) {
			if(isEmpty()) {
				value = null;
			} else {
				value = getColorIcon(this.getString("color"));
			}
		} else if("icon".equals(attrName)) {
			// For "skil" records the Sprite from super.getIcon() is adjusted in place and then
			// returned. An "fb" type is grayed while the player skill record's "level" is below
			// this "grade" and restored otherwise. Any other type with "caus" 0 is always grayed.
			if(this.hasTag("skil")) {
				if("fb".equals(this.getString("type"))) {
					DataRecord hero = GameState.findPlayerSkill();
					if(hero!=null && !hero.isEmpty()) {
						// grey the icon while the treasure level is too low
						Sprite spiIcon = (Sprite)super.getIcon();
						spiIcon.setActive(false);
						if(hero.getInt("level")<this.getShort("grade")) {
							spiIcon.grayOut();
						} else {
							spiIcon.restoreColor();
						}
					}
				} else if(this.getByte("caus")==0) {
					Sprite spiIcon = (Sprite)super.getIcon();
					spiIcon.setActive(false);
					spiIcon.grayOut();
				}
			}

			value = super.getIcon();
		} else if("lock1".equals(attrName)) {
			if(!isEmpty()) {
				byte lock = this.getByte("lock");
				// While MainMIDlet reports neither unlocked nor activated, activation is requested
				// and the value stays null. Otherwise "lock" 2 and 1 map to two lock images, and
				// any other value gives null.
				if(!MainMIDlet.isUnlocked() && !MainMIDlet.isActivated()) {
					MainMIDlet.requestActivation();
				} else if(lock == 2) {
					value = "ui_lock01.cpng";
				} else if(lock == 1) {
					value = "ui_lock02.cpng";
				}
			}
		} else {
			value = super.getAttribute(attrName);
		}
		
		return value;
	}

	@Override
	public final void onInit()
	{
		super.onInit();
		invalidateAttribute("lock1");
	}

	/**
	 * Maps four color names to icon files. Any other value, including null and "", returns null
	 * because equals on a literal never throws.
	 */
	public static String getColorIcon(String color)
	{
		if("green".equals(color)) return "ioth_g.cpng";
		else if("blue".equals(color)) return "ioth_b.cpng";
		else if("purpl".equals(color)) return "ioth_p.cpng";
		else if("orage".equals(color)) return "ioth_o.cpng";
		return null;
	}

	public final boolean isEquipped()
	{
		return this.hasTag("equp") || this.hasTag("pequp");
	}

	public final boolean isGear()
	{
		return isEquipped();
	}

	/**
	 * Full tooltip. After the equipped header come, in order, the "lsx" section, the "hsx" gem
	 * section when "hsxm" > 0, the "xhsx" section, an enchant line and buildSuitInfo. Other
	 * records dispatch by tag in the order prop, fmla, fb. A record matching none of these returns
	 * "".
	 */
	public final String getDetailText()
	{
		String text = "";

		if(this.isEquipped()) {
			StringBuffer sb = new StringBuffer();
			sb.append(this.buildEquipInfo());

			ChildList lsxListParent = (ChildList)this.getChild("lsx");
			EntryList lsxList = lsxListParent.getEntries();
			if(lsxList.size()>0) {
				// An "lsxn" of 0 leaves the label's value empty; 3 would show +3.
				sb.append(HtmlHelper.wrap(formatField("灵", this.getByte("lsxn")==0?"":new StringBuffer().append("+").append(this.getByte("lsxn")).toString()), "sp", new String[]{"ct", "green"}));
				DataRecord lsx = null;
				for(ListNode ln=lsxList.getFirst(); ln!=null; ln=ln.getNext()) {
					lsx = (DataRecord)ln;
					String tag = lsx.getString("tag");
					int addValue0 = lsx.getInt("value");
					if(addValue0 != 0) {
						StringBuffer sLsx = new StringBuffer();
						sLsx.append("增加")
						   .append(TextUtil.getAttrName(tag))
						   .append(addValue0);
						int addValue1 = lsx.getInt("value1");
						if(addValue1 != 0) {
							sLsx.append("+")
							   .append(addValue1);
						}
						sb.append("　").append(sLsx.toString()).append("<br/>");
					}
				}
			}

			// The header shows hsxc/hsxm, and the gem lines are listed only when hsxc is above 0.
			if(this.getByte("hsxm") > 0) {
				byte hsxc = this.getByte("hsxc");
				sb.append(HtmlHelper.wrap(formatField("魂", new StringBuffer().append(hsxc).append("/").append(this.getByte("hsxm")).toString()), "sp", new String[]{"ct", "blue"}));
				if(hsxc > 0) {
					sb.append(this.getGemText());
				}
			}

			ChildList xhsxListParent = (ChildList)this.getChild("xhsx");
			EntryList xhsxList = xhsxListParent.getEntries();
			if(xhsxList.size()>0) {
				// If findEquipped does not find this item's id among the worn items, each "xhsx"
				// entry shows its base "int1" percentage. If it does, the header counts worn items
				// with a non-empty "xhsx" list out of 9, and the bonus is added to each entry.
				// With 4 such items the header shows 4/9 and a base of 5 becomes +8%.
				if(GameState.instance.findEquipped(this.getId())==null) {
					sb.append(HtmlHelper.wrap(formatField("续魂", ""), "sp", new String[]{"ct", "orage"}));
					DataRecord xhsx = null;
					for(ListNode ln=xhsxList.getFirst(); ln!=null; ln=ln.getNext()) {
						xhsx = (DataRecord)ln;
						String tag = xhsx.getString("string0");
						int addValue0 = xhsx.getInt("int1");
						sb.append("　").append(TextUtil.getAttrName(tag)).append(addValue0).append("%<br/>");
					}
				} else {
					int heroSuitSize = 0;
					for(int i=0; i<GameState.instance.equipSlots.length; i++) {
						DataRecord hero = GameState.instance.getEquippedItem(GameState.instance.equipSlots[i]);
						// isEmpty is called on each slot's result without a null check, so
						// getEquippedItem must return a record for every entry of equipSlots.
						if(hero.isEmpty()) continue;

						ChildList xhsxListParent1 = (ChildList)hero.getChild("xhsx");
						EntryList xhsxList1 = xhsxListParent1.getEntries();
						if(xhsxList1.size()>0) {
							heroSuitSize++;
						}
					}
					// each equipped piece beyond the first adds one percent
					int percent = 0;
					if(heroSuitSize>1) percent = heroSuitSize-1;
					sb.append(HtmlHelper.wrap(formatField("续魂", new StringBuffer().append(heroSuitSize).append("/9").toString()), "sp", new String[]{"ct", "orage"}));
					DataRecord xhsx = null;
					for(ListNode ln=xhsxList.getFirst(); ln!=null; ln=ln.getNext()) {
						xhsx = (DataRecord)ln;
						String tag = xhsx.getString("string0");
						int addValue0 = xhsx.getInt("int1") + percent;
						sb.append("　").append(TextUtil.getAttrName(tag)).append("+").append(addValue0).append("%<br/>");
					}
				}
			}

			// Index 0 of the result is used as an attribute tag and index 1 as its amount; a null
			// result means no enchant line.
			String[] fmosInfo = GameState.instance.getEnchant(this.getId());
			if(fmosInfo!=null) {
				sb.append(formatField("附魔", ""));
				String sFmoInfo = new StringBuffer().append(TextUtil.getAttrName(fmosInfo[0])).append("+").append(fmosInfo[1]).toString();
				sFmoInfo = HtmlHelper.wrap(sFmoInfo, "sp", new String[]{"ct", "green"});
				sb.append(sFmoInfo);
			}

			sb.append(buildSuitInfo());
			text = sb.toString();
		} else if(this.hasTag("prop")) {
			text = buildPropInfo();
		} else if(this.hasTag("fmla")) {
			text = buildSkillInfo();
		} else if(this.hasTag("fb")) {
			text = buildFbInfo();
		}

		return text;
	}

	/**
	 * Produces [tag]:info<br/>. StringBuffer.append(Object) prints an Integer as its number and
	 * null as "null", so formatField("x", new Integer(30)) gives [x]:30<br/>.
	 */
	public static String formatField(String tag, Object info)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("[").append(tag).append("]:").append(info).append("<br/>");
		return sb.toString();
	}

	/**
	 * Shorter tooltip. An equipped item shows only buildEquipInfo. A prop drops the stack-size,
	 * trade and "desc" lines but keeps the same one-versus-many effect layout as buildPropInfo.
	 * fmla and fb records match getDetailText.
	 */
	public final String getSimpleText()
	{
		String text = "";
		
		if(this.isEquipped()) {
			text = this.buildEquipInfo();
		} else if(this.hasTag("prop")) {
			StringBuffer sb = new StringBuffer();
			sb.append(this.getName() + "<br/>");
			sb.append(formatField("类型", TextUtil.getPropTypeName(this.getTypeName())));
			sb.append(formatField("等级", this.getLevelText()));
			sb.append(formatField("卖出价格", new Integer(this.getInt("price"))));
			EntryList efctsEntry = this.getEffects();
			ListNode ln = efctsEntry.getFirst();
			StringBuffer sEffects = new StringBuffer();
			int effSize = 0;
			Effect eff = null;
			while(ln != null) {
				eff = (Effect)ln;
				String sEff = eff.getString("desc");
				sEffects.append(sEff).append("<br/>");
				effSize++;
				ln = ln.getNext();
			}
			if(effSize > 0) {
				if(effSize > 1) {
					sb.append(formatField("效果", ""));
					sb.append(sEffects.toString());
				} else {
					sb.append(formatField("效果", sEffects.toString()));
				}
			}
			text = sb.toString();
		} else if(this.hasTag("fmla")) {
			text = buildSkillInfo();
		} else if(this.hasTag("fb")) {
			text = buildFbInfo();
		}
		
		return text;
	}

	/**
	 * Lists "hsx" entries whose "value" parses to a non-zero int; a non-numeric value makes
	 * Integer.parseInt throw NumberFormatException. A "canm" of 0 adds the untransferable suffix.
	 */
	public final String getGemText()
	{
		EntryList hsxEntry = this.getHsxList();
		DataRecord data = null;
		StringBuffer sb = new StringBuffer();
		for(ListNode ln=hsxEntry.getFirst(); ln!=null; ln=ln.getNext()) {
			data = (DataRecord)ln;
			String tag = data.getString("tag");
			String value = data.getString("value");
			if(Integer.parseInt(value) == 0) continue;
			String gemText = "";
			byte canm = data.getByte("canm");
			if(canm == 0)
				gemText = "(不可转移)";
			sb.append("　")
			  .append(TextUtil.getAttrName(tag))
			  .append("+")
			  .append(value)
			  .append(gemText)
			  .append("<br/>");
		}
		return sb.toString();
	}

	/**
	 * Skill tooltip, or "" for an empty record. A "zylx" of "bdjn" counts as passive and shows no
	 * cost line. An active skill shows the first non-zero of "mpuse", "lquse" and "hluse" with its
	 * unit; when all three are 0 it shows 0 with the last unit.
	 */
	public final String getActionText()
	{
		String actionText = "";
		StringBuffer sb = new StringBuffer();
		if(this.isEmpty()) {
			actionText = "";
		} else {
			sb.append(this.getName()+ "<br/>");
			String zylx = this.getString("zylx");
			String type = "主动";
			if("bdjn".equals(zylx)) type = "被动";
			sb.append(formatField("类型", type));
			if(!"被动".equals(type)) {
				int hpMinus = this.getInt("mpuse");
				String sVal = "点法力";
				if(hpMinus == 0) {
					hpMinus = this.getInt("lquse");
					sVal = "点怒气";
				}
				if(hpMinus == 0) {
					hpMinus = this.getInt("hluse");
					sVal = "点活力";
				}
				sb.append(formatField("消耗", new StringBuffer().append(hpMinus).append(sVal).toString()));
			}
			sb.append(formatField("效果",this.getString("desc"))+ "<br/>");

			// For "fb" types, a red requirement line is added only while "grade" exceeds the
			// player skill record's "level", the same comparison getAttribute uses to gray the
			// icon.
			if("fb".equals(this.getString("type"))) {
				DataRecord heroMain = GameState.findPlayerSkill();
				if(heroMain!=null && !heroMain.isEmpty()) {
					short grade = this.getShort("grade");
					if(grade > heroMain.getInt("level")) {
						String levelText = new StringBuffer().append("需要法宝等级:").append(grade).toString();
						levelText = HtmlHelper.wrap(levelText, "sp", new String[]{"ct", "red"});
						sb.append(levelText).append("<br/>");
					}
				}
			}

			actionText = sb.toString();
		}

		return actionText;
	}

	public final boolean isUsable()
	{
		// Only a "cnuse" of exactly 1 counts as usable.
		return this.getByte("cnuse") == 1;
	}

	/**
	 * The "efcts" child entries are read by buildPropInfo and getSimpleText and cast to Effect
	 * there.
	 */
	public final EntryList getEffects()
	{
		ChildList efctsListParent = (ChildList)this.getChild("efcts");
		EntryList efctsEntry = efctsListParent.getEntries();
		return efctsEntry;
	}

	/**
	 * The "hsx" child entries, iterated by getGemText.
	 */
	public final EntryList getHsxList()
	{
		ChildList hsxListParent = (ChildList)this.getChild("hsx");
		EntryList hsxEntry = hsxListParent.getEntries();
		return hsxEntry;
	}
}
