/*
 * Routes battle UI actions to the current Battle for three panels: the item bag ("baup"), the pet
 * skill panel ("baus") and the battle command menu. Each handler first checks that its panel or
 * the battle scene is present and returns false if not, so the caller can offer the id to other
 * handlers; ids it does not know go to the superclass. Selections chosen through "menu" are kept
 * in selectedItem or selectedSkill so that a later use action can act on them without parameters.
 * Command actions only take effect while Battle.current is waiting for a command.
 */
package unnamed;

import com.ea.product.MainMIDlet;

public final class PetActionHandler extends ActionHandler {
	/**
	 * Lazily creates the shared handler on the first call and returns that same object on every
	 * later call.
	 */
	public static ActionHandler getInstance() {
		if (instance == null) {
			instance = new PetActionHandler();
		}
		return instance;
	}

	@Override
        public final void onExit() {
                go screen;
                screen = MainMIDlet.findWidget("baus");
                if (screen != null) {
                        screen.close();
                }
                screen = MainMIDlet.findWidget("baup");
                if (screen != null) {
                        screen.close();
                }
        }

	@Override
	protected final boolean handleBagAction(Object id, Object[] parameters) {
		// Without an open bag panel nothing here applies, so false lets the id be tried elsewhere.
		boolean handled;
		go bagScreen = MainMIDlet.findWidget("baup");
		if (bagScreen == null) {
			handled = false;
		} else if ("paba".equals(id)) {
			handled = true;
			Battle.current.backToMenu();
		} else if ("uspc".equals(id)) {
			handled = true;
			selectedItem = null;
		} else if ("menu".equals(id)) {
			handled = true;
			selectedItem = (ItemSlot) parameters[0];
			// An empty slot is still reported as handled but shows no detail screen.
			if (selectedItem.isEmpty()) {
				return true;
			}

			// The detail text is the item summary plus a line giving its quantity from the "num"
			// value.
			String s = selectedItem.getEquipSummary();
			StringBuffer buf = new StringBuffer();
			buf.append(s)
					.append("<br/>")
					.append(Equipment.formatField("数量", ""
							+ selectedItem.getValueText("num")));

			s = buf.toString();

			go propsInfo = MainMIDlet.findSubScreen(bagScreen, "uprp");
			gm desc = (gm) propsInfo.findChild("desc");
			desc.setText(s);
			MainMIDlet.showScreen(propsInfo);
		} else if ("usep".equals(id)) {
			handled = true;
			// With no parameter the slot remembered from the last "menu" action is used, so "menu"
			// must have run first or selectedItem may be null.
			if (parameters.length > 0) {
				selectedItem = (ItemSlot) parameters[0];
			}

			if (Battle.current.isWaitingForCommand()) {
				if (ActionHandler.cannotUseItem(selectedItem)) {
					return true;
				}

				Battle.current.useItem(((short) selectedItem.getInt("packageID")),
						selectedItem);
				if (bagScreen != null) {
					bagScreen.close();
				}

				Battle.current.setCommand(6);
			}
		} else {
			handled = super.handleBagAction(id, parameters);
		}

		return handled;
	}

	@Override
	public final void onRefresh() {
		if (Battle.current.isWaitingForCommand()) {
			Equipment curpet = Battle.current.getDefaultSkill();
			Battle.current.useSkill(curpet);

			go screen = MainMIDlet.findWidget("baus");
			if (screen != null) {
				screen.close();
			}

			Battle.current.setCommand(7);
		}
	}

	@Override
	protected final boolean handleSkillAction(Object id, Object[] parameters) {
		boolean handled;
		go petScreen = MainMIDlet.findWidget("baus");
		if (petScreen == null) {
			handled = false;
		} else if ("uskic".equals(id)) {
			handled = true;
			selectedSkill = null;
		} else if ("menu".equals(id)) {
			handled = true;
			// The chosen skill is stored before the empty check, so a later "uesk" with no
			// parameters acts on this selection.
			selectedSkill = (Equipment) parameters[0];
			if (selectedSkill.isEmpty()) {
				return true;
			}

			go skillInfo = MainMIDlet.findSubScreen(petScreen, "uski");
			gm desc = (gm) skillInfo.findChild("desc");
			desc.setText(selectedSkill.getActionText());
			MainMIDlet.showScreen(skillInfo);
		} else if ("uesk".equals(id)) {
			handled = true;
			if (parameters.length > 0) {
				selectedSkill = (Equipment) parameters[0];
			}

			if (Battle.current.isWaitingForCommand()) {
				if (ActionHandler.cannotUseSkill(selectedSkill)) {
					return true;
				}

				Battle.current.useSkill(selectedSkill);
				if (petScreen != null) {
					petScreen.close();
				}

				Battle.current.setCommand(7);
			}
		} else if ("paba".equals(id)) {
			handled = true;
			Battle.current.backToMenu();
		} else {
			handled = super.handleSkillAction(id, parameters);
		}

		return handled;
	}

	@Override
	protected final boolean handlePetAction(Object id, Object[] parameters) {
		boolean handled;
		// Pet and command actions apply only in the "batl" scene with a live battle; otherwise
		// false passes the id on.
		if (!"batl".equals(SceneManager.currentScene
				.getName())) {
			handled = false;
		} else {
			if (Battle.current == null) {
				handled = false;
			} else {
				if ("stobj".equals(id)) {
					DataRecord info = (DataRecord) parameters[0];
					int cid = info.getInt("cid");

					// A summon request is refused with a message and false in three cases: the pet
					// was already used in this battle, the pet is too high above the player, or
					// its carry level exceeds the player's grade.
					if (Battle.current.isPetUsed(cid)) {
						MainMIDlet.showMessage("该宠物已被使用过");
						return false;
					}

					String right = info.getString("right");
					// With player grade 20 and right 30, 20 + 10 <= 30 refuses the pet; right 29
					// would pass this check. Integer.parseInt throws if right is not numeric.
					if (GameState.current.getInt("grade") + 10 <= Integer.parseInt(right)) {
						MainMIDlet.showMessage("人物小于宠物10级不能出战");
						return false;
					}

					Pet pet = GameState.current.findPet(cid);
					// 如果携带等级大于人物等级，则不能设定出战
					if (pet.getInt("cary") > GameState.current.getInt("grade")) {
						MainMIDlet.showMessage("宠物携带等级大于角色等级");
						return false;
					}

					// Only after all checks pass is the screen refreshed and the pet summoned.
					MainMIDlet.refreshScreen();
					Battle.current.summonPet(cid);
					handled = true;
				} else if ("att".equals(id)) {
					handled = true;
					if (Battle.current.isWaitingForCommand()) {
						onExit();
						Battle.current.setCommand(1);
					}
				} else if ("uskil".equals(id)) {
					handled = true;
					if (Battle.current.isWaitingForCommand()) {
						onExit();
						Battle.current.openSkillPanel();
					}
				} else if ("uprop".equals(id)) {
					handled = true;
					if (Battle.current.isWaitingForCommand()) {
						onExit();
						Battle.openItemPanel();
					}
				} else if ("catch".equals(id)) {
					handled = true;
					if (Battle.current.isWaitingForCommand()) {
						onExit();
						Battle.current.setCommand(4);
					}
				} else if ("prote".equals(id)) {
					handled = true;
					if (Battle.current.isWaitingForCommand()) {
						onExit();
						Battle.current.setCommand(5);
					}
				} else if ("call".equals(id)) {
					handled = true;
					if (Battle.current.isWaitingForCommand()) {
						onExit();
						SummonPanel.open();
					}
				} else if ("defe".equals(id)) {
					handled = true;
					if (Battle.current.isWaitingForCommand()) {
						onExit();
						Battle.current.defend();
					}
				} else if ("flee".equals(id)) {
					handled = true;
					if (Battle.current.isWaitingForCommand()) {
						onExit();
						Battle.current.flee();
					}
				} else if ("zdzd".equals(id)){
					handled = true;
					if (Battle.current.isWaitingForCommand()) {
						// Starting auto battle twice is avoided; once started, the "rome" widget
						// is closed.
						if (Battle.current.isAutoBattle()) {
							return true;
						}

						Battle.current.startAutoBattle();
						go skillset = MainMIDlet.findWidget("rome");
						if (skillset != null) {
							skillset.close();
						}
					}

				} else if ("usek".equals(id)) {
					handled = true;
					if (Battle.current.isWaitingForCommand()) {
						// Shortcuts work only while the "rome" widget is open. The parameter must
						// be a numeric String, and the result of useShortcut becomes the return
						// value.
						if (MainMIDlet.findWidget("rome") == null) {
							return true;
						}

						handled = ActionHandler.useShortcut(Integer
								.parseInt((String) parameters[0]));
					}
				} else {
					handled = super.handlePetAction(id, parameters);
				}
			}
		}

		return handled;
	}
}
