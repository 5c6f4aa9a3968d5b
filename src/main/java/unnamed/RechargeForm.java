/*
 * Recharge page with two modes chosen by the request's status: 1022 means U-point payment, and any
 * other status means card payment. onRefresh marks the page not ready and gets the pay-way details
 * either from PayWayDetailDao or through PayApi, handing the result to loginResultHandler.
 * validateUPoint checks the input of the active mode and sends the payment through PayApi, with
 * CoinPayHandler or AmountPayHandler as the receiver. Static accessors expose the private state to
 * other classes in the package, such as the handlers this form creates.
 */
package unnamed;

import java.util.Vector;

public final class RechargeForm extends BasePage implements
        ClickListener, WidgetListener {
	
	/** 是否为U点支付方式，若是则{@link #uPointField}与{@link #balance}有效 */
	private boolean uMode = false;
	
    /** U点数量 */
    private InputWidget uPointField;
    /** U点余额 */
    private int balance;
    
    private Button3 selectUCommand;
    private MessageWidget uPointChoice;
    private String errorTitle = "输入错误";
    
    private SpinnerList amountChoice;
    private InputWidget cardNoField;
    private InputWidget cardPasswordField;
    private MessageWidget amountInfo;
    
	/**
	 * Each handler is created once per form and reused for every request; the payment handlers'
	 * fields are overwritten before each call.
	 */
	private ResultCallback loginResultHandler = new LoginResultHandler(this);
	private CoinPayHandler coinPayHandler = new CoinPayHandler(this, (byte) 0);
	private AmountPayHandler amountPayHandler = new AmountPayHandler(this, (byte) 0);
    
	/**
	 * Amounts shown in amountChoice, in the same order, so a selected index maps straight to a
	 * value.
	 */
	private Vector amountValues;
	/**
	 * Created on the first U-point selection and updated on later ones.
	 */
	private ListDialog pointListDialog = null;
	private ChoiceCallback pointListCallback = null;
	
	/**
	 * Pay-way details whose amountInput, userInput and extraInput drive both screens and the card
	 * checks; they must be set before either build method or onAction runs.
	 */
	protected PayWayDetail priceInfo;
    private RechargeResultPage resultPage = null;

    /** 是否准备完毕 */
    private boolean ready;
    private ResultCallback balanceHandler = new BalanceQueryHandler(this);
    private RequestParams2 rechargeInfo;
    private String productName;
	public MenuPanel form;
    private Button3 backCommand;
    private Button3 rechargeCommand;
    private MessageWidget infoField;
    
    /**
     * Accepts the card number and password only when their lengths appear in the allowed width
     * lists; for example, widths {15, 19} reject a 16-digit number. Before calling PayApi, it
     * stores the amount, card number and password in amountPayHandler's fields.
     */
    private void validateAndSubmitCard(String cardNo, String password, int amount) {
        if(!priceInfo.userInput.widths.contains(
                new Integer(cardNo.length()))) {
            showMessage(errorTitle, "充值卡卡号不正确，请您核对后重新输入");
        } else if(!priceInfo.extraInput.widths.contains(
        		new Integer(password.length()))) {
            showMessage(errorTitle, "充值卡密码不正确，请您核对后重新输入");
        } else {
        	showLoading(null, false);
            amountPayHandler.amount = amount;
            amountPayHandler.payChannel = cardNo;
            amountPayHandler.payExtra = password;
            PayApi.payByCard(cardNo, password,
                    rechargeInfo.status, Integer.toString(amount),
                    amountPayHandler);
        }
    }

    /**
     * These static helpers let other classes in the package reach this form's private state and
     * methods.
     */
    static void finish(RechargeForm form) {
        form.onHide();
    }

    static void setBalance(RechargeForm form, int balance) {
        form.balance = balance;
    }

    static void submitCard(RechargeForm form, String cardNo, String password, int amount) {
        form.validateAndSubmitCard(cardNo, password, amount);
    }

    static void markReady(RechargeForm form) {
        form.ready = true;
    }

    static boolean isUMode(RechargeForm form) {
        return form.uMode;
    }

    static int getBalance(RechargeForm form) {
        return form.balance;
    }

    static InputWidget getUPointField(RechargeForm form) {
        return form.uPointField;
    }

    static MessageWidget getInfoField(RechargeForm form) {
        return form.infoField;
    }

    static String getProductName(RechargeForm form) {
        return form.productName;
    }

    static boolean isBusy(RechargeForm form) {
        return form.busy;
    }

    static void submit(RechargeForm form) {
        form.validateUPoint();
    }

    static RequestParams2 getRechargeInfo(RechargeForm form) {
        return form.rechargeInfo;
    }
    
	/**
	 * The constructor adds only the product info and the buttons; the pay inputs come later from
	 * buildUPointScreen or buildAmountScreen, which clear the items first.
	 */
	public RechargeForm(SceneManager host, Scene root,
			RequestParams2 req, String productName) {
		super(host, root);
        rechargeInfo = req;
        this.productName = productName;
        uMode = req.status == 1022;
        form = new MenuPanel("UC游戏充值中心");
        backCommand = new Button3("返回", 3, 1);
        rechargeCommand = new Button3("充值", 4, 2);
        infoField = new MessageWidget("", productName);
        form.addItem(infoField);
        form.addAction(backCommand);
        form.addAction(rechargeCommand);
        form.setLayer(this);
	}

	protected final void initView() {
	}

    /**
     * The result page is created once with form as its root, then refilled through showResult on
     * later calls.
     */
    protected final void showOrderPage(int code, String text, int index) {
        
        if (resultPage == null) {
            resultPage = new RechargeResultPage(host, form, code,
                    text, index, productName);
        } else {
            resultPage.showResult(code, text, index, productName);
        }
        resultPage.show();
    }
    
	public final void onCommand(Button3 item) {
		if (item == backCommand) {
			returnToRoot();
		} else if (item == rechargeCommand) {
			validateUPoint();
		}
	}

	/**
	 * Opens the U-point list. The current amount is the typed number, or amountInput.defaultValue
	 * when the field is blank or not a number. The preselected entry is the last value equal to
	 * that amount, or -1 if none matches. An empty or missing list shows a message and opens
	 * nothing. Each item pairs the bare number with the number followed by the currency.
	 */
	public final void onAction(Button3 cmd, Widget source) {
		if (cmd == selectUCommand) {
            int currentIndex = -1;
            int currentAmount = priceInfo.amountInput.defaultValue;
            if (!StrUtil.isBlank(uPointField.getText())) {
                try {
                    currentAmount = Integer.parseInt(uPointField.getText());
                } catch (Exception e) {
                }
            }
            Vector items = new Vector();
            Vector amounts = priceInfo.amountInput.values;
            if (amounts != null && amounts.size() > 0) {
            	for (int i = 0; i < amounts.size(); i++) {
            		Integer amount = (Integer)amounts.elementAt(i);
            		Vector item = new Vector();
            		item.addElement(amount.toString());
            		item.addElement(StrUtil.concat(
            				amount.toString(), priceInfo.amountInput.currency));
            		items.addElement(item);
            		if (amount.intValue() == currentAmount) {
            			currentIndex = i;
            		}
            	}
            } else {
            	showMessage("", "U点选择列表为空");
            	return;
            }
            if (pointListDialog == null) {
            	// The callback is created together with the dialog and passed again on every
            	// update.
            	pointListCallback = new ErrorMessageHandler(this);
            	pointListDialog = new ListDialog(host, form, items, currentIndex, pointListCallback);
            } else {
            	pointListDialog.update(items, currentIndex, pointListCallback);
            }
            pointListDialog.show();
        }
	}
	
    /**
     * 构建U点充值界面，并查询U点余额
     */
    protected final void buildUPointScreen() {
        infoField.setText(new StringBuffer()
            .append(productName).append("\n充值方式：U点").toString());

        uPointField = new InputWidget("请输入充值数量（U点）:", "", 10, 2);
        selectUCommand = new Button3("选择U点", 8, 1);
        uPointChoice = new MessageWidget("", "选择", 2);
        uPointChoice.setItem(selectUCommand);
        uPointChoice.setListener(this);
        
        form.clearItems();
        form.addItem(infoField);
        form.addItem(uPointField);
        form.addItem(uPointChoice);

        // balance keeps its previous value, 0 on a new form, until it is set through setBalance.
        PayApi.queryUpiontBalance(balanceHandler);    
    }
    
    /**
     * Preselects the entry equal to defaultValue (the last one if several match), or entry 0 when
     * none matches; for example, values {10, 30, 50} with default 30 select index 1.
     */
    protected final void buildAmountScreen() {
    	infoField.setText(new StringBuffer()
        .append(productName).append("\n充值方式: ")
        .append(rechargeInfo.message).toString());
    	amountChoice = new SpinnerList("请选择金额:", 4);
        amountValues = priceInfo.amountInput.values;
    	String unit = priceInfo.amountInput.currency;
    	int amount = priceInfo.amountInput.defaultValue;
    	int index = 0;
    	for (int i = 0; i < amountValues.size(); i++) {
    		Integer value = (Integer)amountValues.elementAt(i);
    		amountChoice.addItem(new StringBuffer().append(value).append(unit).toString(), null);
    		if (amount == value.intValue()) {
    			index = i;
    		}
    	}
    	amountChoice.setSelected(index, true);
    	cardNoField = new InputWidget(priceInfo.userInput.label, "", 25, 0);
    	cardPasswordField = new InputWidget(priceInfo.extraInput.label, "", 25, 0);
    	
        amountInfo = new MessageWidget("", priceInfo.icon);
        form.clearItems();
        form.addItem(infoField);
        form.addItem(amountChoice);
        form.addItem(cardNoField);
        form.addItem(cardPasswordField);
        form.addItem(amountInfo);
        host.changePanel(amountChoice);
        host.changePanel(cardPasswordField);
        host.changePanel(cardNoField);
    }

    /**
     * 校验输入并提交充值请求<br>
     * U点方式要求数量为正数、不超过余额且为10的整数倍；充值卡方式要求卡号、密码和金额均不为空
     */
    private void validateUPoint() {
        if (!ready) {
            showMessage("", "请先等待界面加载完成再操作");
        } else if (uMode) {
            int payAmount;
            try {
                // A blank field gives no number either.
                payAmount = Integer.parseInt(uPointField.getText());
            } catch (NumberFormatException e) {
                showMessage(errorTitle, "请输入或从列表选择有效的U点数");
                return;
            }
            // U-point checks run in order: positive, within balance, multiple of 10. For example,
            // with a balance of 95, an input of 100 fails the balance check and 55 fails the
            // multiple-of-10 check.
            if (payAmount <= 0) {
                showMessage(errorTitle, "您输入的U点数小于1，请重新输入或从列表选择有效的U点数");
            } else if (payAmount > balance) {
                showMessage(errorTitle, "您输入的U点数超出余额，请重新输入或从列表选择有效的U点数");
            } else if(payAmount % 10 != 0) {
                showMessage(errorTitle, "您输入的U点数不是10的倍数，请重新输入或从列表选择有效的U点数");
            } else {
            	showLoading(null, false);
            	coinPayHandler.amount = payAmount;
            	// The field text is sent as typed, while the parsed number goes to
            	// coinPayHandler.amount.
            	PayApi.payByUdCount(uPointField.getText(),
            			rechargeInfo.data, coinPayHandler);
            }
        } else {
            if(StrUtil.isBlank(cardNoField.getText())) {
                showMessage(errorTitle, "卡号不能为空,请重新输入");
            } else if (StrUtil.isBlank(cardPasswordField.getText())) {
                showMessage(errorTitle, "密码不能为空,请重新输入");
            } else if (amountChoice.getSelectedIndex() < 0) {
                showMessage(errorTitle, "金额不能为空,请重新输入");
            } else {
            	// The amount is read from amountValues at the chosen index, so amountValues must
            	// still match the list built by buildAmountScreen.
            	validateAndSubmitCard(
            			cardNoField.getText(),
            			cardPasswordField.getText(),
            			((Integer)amountValues.elementAt(
            					amountChoice.getSelectedIndex())).intValue());
            }
        }
    }
    
    /**
     * Switches the form to another request: the mode is recomputed from the new status, but the
     * input widgets stay as they are until a build method runs again.
     */
    public final void setRechargeInfo(RequestParams2 req,
    		String productName) {
    	rechargeInfo = req;
    	this.productName = productName;
        uMode = req.status == 1022;
        infoField.setText(productName);
    }

	/**
	 * Without a request, the handler receives paramInvalid at once. Otherwise the cached
	 * PayWayDetail for the status is used, unless none exists or StrUtil.dateDiff of the request's
	 * extra and the cached remark is positive; in that case the pay-way is fetched again through a
	 * SessionInfoHandler wrapping the same callback and request.
	 */
	protected final void onRefresh() {
        ready = false;
        showLoading("加载充值方式中...", true);
        RequestParams2 req = rechargeInfo;
        ResultCallback callback = loginResultHandler;
        if(req == null) {
            callback.onResult(SdkEvent.paramInvalid());
        } else {
            PayWayDetail product = PayWayDetailDao.getById(req.status);
            if(product == null || StrUtil.dateDiff(
            		req.extra, product.remark) > 0) {
                PayApi.requestPayWayUsage(
                		req.status, new SessionInfoHandler(callback, req));
            } else {
                callback.onResult(SdkEvent.successEvent(product));
            }
        }
	}

	public final Scene getView() {
		return form;
	}
}
