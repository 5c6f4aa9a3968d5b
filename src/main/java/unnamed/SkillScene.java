/*
 * Runs the skill screens and life-skill production: it turns server packets into screen contents
 * and answers commands from the "skll", "sclt", "xfxx" and "fcsk" windows. The handlers share
 * state held in fields, mainly currentMaterial, pjIndex, currentSkill, skillTag, xfTable,
 * pendingSkill and selectedXf, so the order of events matters. Production runs as a loop: choosing
 * a type sends request 6/5, reply 1541 fills "pflst" and picks currentMaterial, and "andproduce"
 * opens "stpr" and schedules task 5256192. tickGauge then fills the gauge and sends 6/7 for each
 * item, and each 1543 reply restarts the gauge until the requested count is done. Shortcut keys
 * are set in two steps: "tdjn" remembers a skill, and "set" checks it, sends the whole key map and
 * copies it into the xkey/fbjn/qtjn slot records.
 */
package unnamed;

import com.ea.product.MainMIDlet;

import java.util.Enumeration;

// 我的技能
public final class SkillScene extends GameHandler2 {
  // 生产物品的类型列表
  protected DataRecord[] materialTypes;

  /**
   * Set by the "tdjn" command and used then cleared by "set"; while it is null, "set" does
   * nothing.
   */
  private Equipment pendingSkill; // 准备进行的技能

  // 更新选中的心法
  private DataRecord selectedXf;

  /**
   * Selected grade, used as a suffix for the keys "pjnum"+pjIndex and "pknum"+pjIndex. 0 means no
   * grade has been picked and reads the pjnum0/pknum0 values that only ungraded (flag != 1)
   * records carry; graded records use 1 to 3.
   */
  byte pjIndex = 0;

  /**
   * The first call creates the shared instance in the inherited instance field, and later calls
   * return that same object.
   */
  public static GameHandler2 getInstance() {
    if (instance == null) {
      instance = new SkillScene();
    }
    return instance;
  }

  /**
   * Fills "fbli" with four rows whose text comes from config keys fbjx00 to fbjx03. Each row
   * stores its position under "index", which the "chosjj" command uses to pick the matching entry
   * of the player's "juex" list.
   */
  private static void populateFbList(go screen) {
    fs list = (fs) screen.findChild("fbli");
    list.clear();
    String[] keys = {"fbjx00", "fbjx01", "fbjx02", "fbjx03"};
    for (int idx = 0; idx < keys.length; idx++) {
      String text = GameState.current.getConfigText(keys[idx]);
      DataRecord item = new DataRecord();
      item.put("left", text);
      item.put("index", idx);
      list.addItem(item);
    }
    // The first row is selected and focused so that a row is active when the screen opens; an
    // empty list skips this.
    if (list.getFirstChild() != null) {
      list.getFirstChild().select();
      list.getFirstChild().focus();
    }
  }

  /**
   * Builds one row per GameState.current.xfEntries element, where each element holds a String tag
   * at [0] and an Integer level at [1]. The row "id" is the array index as a string, and later
   * handlers parse it to index xfSkillIds and xfTable, so all three arrays are read in the same
   * order.
   */
  private static void populateXfList(go screen) {
    fs list = (fs) screen.findChild("xfli");
    list.clear();

    for (int idx = 0; idx < GameState.current.xfEntries.length; idx++) {
      DataRecord item = new DataRecord();
      String tag = (String) GameState.current.xfEntries[idx][0];
      int level = ((Integer) GameState.current.xfEntries[idx][1]).intValue();
      item.put("id", new StringBuffer().append(idx).toString());
      item.put("tag", tag);
      item.put("icon", new StringBuffer().append(TextUtil.getXfIcon(tag)).append(".cpng").toString());
      item.put(
          "left",
          new StringBuffer()
              .append((idx == 0 ? "主心法:" : ""))
              .append(TextUtil.getXfName(tag))
              .toString());
      // The level is stored here as given, and handleXfChoice reads it back with getInt("right")
      // as the current xfValue.
      item.put("right", level);
      list.addItem(item);
    }
    if (list.getFirstChild() != null) {
      list.getFirstChild().select();
      list.getFirstChild().focus();
    }
  }

  /**
   * Redraws the production panel of "sclt" from currentMaterial and pjIndex, and returns at once
   * if that screen is not open. With no material it hides the item widgets and resets every
   * counter and the gauge to 0, which is what a fresh type selection shows while its reply is
   * pending.
   */
  private void refreshProduceView() {
    go screen = MainMIDlet.findWidget("sclt");
    if (screen == null) {
      return;
    }

    if (currentMaterial == null) {
      screen.findChild("pftb").setVisible(false);
      screen.findChild("pfname").setVisible(false);
      screen.findChild("pjtx").setVisible(false);
      screen.findChild("pjty").setVisible(false);
      ((fs) screen.findChild("pfxst")).clear();
      ((fg) screen.findChild("maxnum")).setText("0");
      ((fg) screen.findChild("hlz")).setText("0");
      ((fg) screen.findChild("scnum")).setText("0");
      ((fp) screen.findChild("gaug")).setProgress(0);
      return;
    }

    go pftb = screen.findChild("pftb");
    pftb.setVisible(true);
    pftb.findChild("icon").setAttribute("icon", currentMaterial.getIcon());

    go pfName = screen.findChild("pfname");
    pfName.setVisible(true);
    ((fg) pfName).setText(currentMaterial.getName());

    // Material flag 1 means per-grade counts pjnum1..pjnum3 exist; any other value means only
    // pjnum0 exists, and the grade widgets stay hidden.
    boolean hasPj = currentMaterial.byteValue("flag") == 1;
    screen.findChild("pjtx").setVisible(hasPj);
    go pjty = screen.findChild("pjty");
    pjty.setVisible(hasPj);
    String pjInfo = null;
    if (hasPj) {
      // A graded material with no grade chosen falls back to grade 1, so pjnum1 is read instead of
      // the missing pjnum0. The grade label text is taken from the widget "pj1".."pj3" inside the
      // "clpj" popup.
      if (pjIndex == 0) {
        pjIndex = 1;
      }
      go clpj = MainMIDlet.findSubScreen((go) screen, "clpj");
      pjInfo = ((fj) clpj.findChild(new StringBuffer("pj").append(pjIndex).toString())).getText();
      ((fg) pjty).setText(pjInfo);
    }

    fs list = (fs) screen.findChild("pfxst");
    list.clear();
    // Each consumable shows "owned/required" in its "down" text. Ungraded consumables (flag 0)
    // always use pknum0, and graded ones use the current grade; for example num 3 with pknum2 = 5
    // at pjIndex 2 shows "3/5".
    ListNode node = ((EntryList) currentMaterial.get("clist")).first();
    while (node != null) {
      DataRecord item = (DataRecord) node;
      item.putText("up", item.getName());
      // 所需要的消耗品
      if (item.intValue("flag") == 0) {
        pjInfo = item.stringValue("pknum0");
      } else {
        pjInfo = item.stringValue(new StringBuffer("pknum").append(pjIndex).toString());
      }
      item.putText("down", new StringBuffer().append(item.stringValue("num")).append("/").append(pjInfo).toString());
      list.addItem(item);
      node = node.next();
    }

    // The maximum makes "scnum" default to 1 and the gauge to 1 of max when anything can be made.
    // For example pjnum1 = 4 shows maxnum "4", scnum "1" and gauge 1/4, while 0 shows "0" and an
    // empty gauge.
    int maxProduce = currentMaterial.intValue(new StringBuffer("pjnum").append(pjIndex).toString());
    ((fg) screen.findChild("maxnum")).setText(new Integer(maxProduce).toString());
    ((fg) screen.findChild("hlz")).setText(new Integer(currentMaterial.intValue("hlz")).toString());
    ((gn) screen.findChild("scnum")).setText((maxProduce > 0 ? "1" : "0"));
    if (maxProduce == 0) {
      ((fp) screen.findChild("gaug")).setProgress(0);
    } else {
      ((fp) screen.findChild("gaug")).setProgress(1, maxProduce);
    }
  }

  /**
   * Called for the repeating task 5256192 that "andproduce" schedules. It returns true once "sclt"
   * is no longer open and false otherwise, and it only advances while the top dialog is "stpr".
   */
  @Override
  public final boolean tickGauge(int id) {
    switch (id) {
      case 5256192:
        if (MainMIDlet.findWidget("sclt") == null) {
          return true;
        }
        go current = DialogManager.getCurrent();
        if (current == null || !"stpr".equals(current.id)) {
          return false;
        }
        // The gauge state lives in the dialog's data under curgauge and maxgauge, which
        // "andproduce" sets to 0 and 100.
        DataRecord data = current.getData();
        int cur = data.getInt("curgauge");
        int max = data.getInt("maxgauge");
        // Each tick adds 2, so a gauge of 100 needs 50 ticks per item. When it reaches the max,
        // request 6/7 is sent with the record id and pjIndex, and cur is clamped to max. Further
        // ticks then do nothing until the 1543 reply puts curgauge back to 0.
        if (cur < max) {
          cur += 2;
          if (cur >= max) {
            // 生产完成
            DataRecord record = (DataRecord) data;
            GameHandler2.netSender
                .createPacket((byte) 6, (byte) 7)
                .writeInt(record.getId())
                .writeByte(pjIndex)
                .send();
            cur = max;
          }
          data.put("curgauge", cur);
          ((fp) current.findChild("gaug")).setProgress(cur, max);
          ((fp) current.findChild("gaug")).setText(new StringBuffer().append(cur).toString());
        }
        return false;
    }
    return super.tickGauge(id);
  }

  /**
   * Dispatches on the packet type. Each handled case reads its fields in the exact order the
   * server writes them, and any other type goes to the superclass.
   */
  @Override
  public final boolean handlePacket(Packet packet) throws java.io.IOException {
    switch (packet.getType()) {
      case 1538:
        // 生活技能
        currentSkill = null;
        go screen = MainMIDlet.openScreen("scst", GameState.current);
        fs nlist = (fs) screen.findChild("nlist");
        nlist.clear();
        byte count = packet.readByte();
        DataRecord[] skillList = new DataRecord[count];
        for (int idx = 0; idx < count; idx++) {
          skillList[idx] = new DataRecord();
          // Each record is filled from the packet body using the "pskil" layout. The icon is built
          // from the tag, and the "left"/"right" fields carry the name and grade for the list row.
          skillList[idx].loadFrom(packet.body.data, "pskil");
          skillList[idx].put(
              "icon", new StringBuffer().append(TextUtil.getLifeSkillIcon(skillList[idx].getString("tag"))).append(".cpng").toString());
          skillList[idx].put("left", skillList[idx].getString("name"));
          skillList[idx].put("right", skillList[idx].getString("grade"));
          nlist.addItem(skillList[idx]);
          if (currentSkill == null) {
            currentSkill = skillList[idx];
            showSkill(screen);
          }
        }
        return true;
      case 1539:
        // 学习技能后
        go screen2 = MainMIDlet.findWidget("scst");
        // Assumes "scst" is open and currentSkill points at the selected skill: the new data is
        // copied into that record, so the row already in the list shows the new values.
        DataRecord newSkill = new DataRecord();
        newSkill.loadFrom(packet.body.data, "pskil");
        newSkill.copyInto(currentSkill);
        currentSkill.put("left", currentSkill.getString("name"));
        currentSkill.put("right", currentSkill.getString("grade"));
        ((gl) screen2.findChild("pslver")).setText(currentSkill.getString("slver"));
        ((gl) screen2.findChild("pexp")).setText(currentSkill.getString("exp"));
        // 更新技能
        GameState.current.updateLifeSkill(newSkill);
        StringBuffer desc = new StringBuffer().append("");
        desc.append("熟练度：").append(currentSkill.intValue("sld")).append("/").append(currentSkill.intValue("msld"));
        desc.append("<br/>").append(DialogManager.getString(new StringBuffer("lifeskill_").append(currentSkill.stringValue("tag")).toString()));
        gm dle = (gm) screen2.findChild("desc");
        dle.setText(desc.toString());

        // When the grade is 0 or less, "study" goes in the first array and "upgra" in the second;
        // once a grade exists the two names swap places.
        byte grade = (byte) currentSkill.getInt("grade");
        String[] exist = {(grade <= 0 ? "study" : "upgra")};
        String[] enable = {(grade > 0 ? "study" : "upgra")};
        MainFrame.setCheckedFlags(screen2, exist, enable);
        return true;
      case 1540:
        // 生产
        currentMaterial = null;
        // Opens the production screen empty (currentMaterial cleared) with placeholder labels;
        // items arrive later in a 1541 reply after a type is chosen.
        go screen3 = MainMIDlet.openScreen("sclt", null);
        ((fg) screen3.findChild("skna")).setText(TextUtil.getLifeSkillName(skillTag));
        ((fg) screen3.findChild("mkty")).setText("请选择类型");
        ((fg) screen3.findChild("pjty")).setText("请选择品级");
        String[] exit3 = {"mkty", "fltx"};
        MainFrame.setCheckedFlags(screen3, exit3, null);

        // Type list layout: a short count, then a tag string and a name string per type. The list
        // is kept in materialTypes so that "selectmktype" can show it later without another
        // request.
        short numTypes = packet.readShort();
        materialTypes = new DataRecord[numTypes];
        for (int idx = 0; idx < numTypes; idx++) {
          materialTypes[idx] = new DataRecord();
          materialTypes[idx].put("tag", packet.readString());
          materialTypes[idx].putText("name", packet.readString());
          materialTypes[idx].put("left", materialTypes[idx].stringValue("name"));
        }
        return true;
      case 1541:
        // 生产分类过滤
        go screen4 = MainMIDlet.findWidget("sclt");
        if (screen4 == null) {
          return true;
        }
        fs pflst = (fs) screen4.findChild("pflst");
        // 更新页签
        MainFrame.instance.applyPage(pflst, packet.readShort(), packet.readShort(), screen4.findChild("pag"));
        short num = packet.readShort();
        // Item layout: int id, name, icon, short hlz, a byte count of consumables, then a flag
        // byte followed by three shorts pjnum1..3 when the flag is 1 or a single short pjnum0
        // otherwise.
        for (int idx = 0; idx < num; idx++) {
          DataRecord item = new DataRecord();
          item.putInt("id", packet.readInt());
          item.putText("name", packet.readString());
          item.putText("icon", packet.readString());
          item.putInt("hlz", packet.readShort());
          byte size = packet.readByte();
          EntryList clist = new EntryList();
          for (int jdx = 0; jdx < size; jdx++) {
            // Consumable layout: name, icon, byte num, flag byte, then three shorts pknum1..3 when
            // the flag is 1 or a single short pknum0 otherwise.
            DataRecord clItem = new DataRecord();
            clItem.putText("name", packet.readString());
            clItem.putText("icon", packet.readString());
            clItem.putInt("num", packet.readByte());
            byte flagTxt = packet.readByte();
            clItem.putInt("flag", flagTxt);
            if (flagTxt == 1) {
              for (int kdx = 1; kdx <= 3; kdx++) {
                clItem.putInt(new StringBuffer("pknum").append(kdx).toString(), packet.readShort());
              }
            } else {
              clItem.putInt("pknum0", packet.readShort());
            }
            clist.add(clItem);
          }
          item.put("clist", clist);

          byte flag = packet.readByte();
          item.putInt("flag", flag);
          if (flag == 1) {
            for (int kdx = 1; kdx <= 3; kdx++) {
              item.putInt(new StringBuffer("pjnum").append(kdx).toString(), packet.readShort());
            }
          } else {
            item.putInt("pjnum0", packet.readShort());
          }
          item.put("left", item.get("name"));
          pflst.addItem(item);
          // Only the first item becomes current, because "flselect" and the 1540 handler clear
          // currentMaterial before requesting a page.
          if (currentMaterial == null) {
            currentMaterial = item;
          }
        }
        MainFrame.instance.updateMoreItem(pflst);
        // The grade is reset so that refreshProduceView applies its default: grade 1 for graded
        // items, pjnum0 for the others.
        pjIndex = 0;
        refreshProduceView();
        return true;
      case 1543:
        // 生产
        if (packet.readByte() == 1) {
          // 更新技能熟练度
          currentSkill.putInt("sld", packet.readInt());
          currentSkill.put("right", new StringBuffer().append(currentSkill.intValue("sld")).append("/").append(currentSkill.intValue("msld")).toString());
        }
        // With "sclt" closed, the rest of the packet is left unread and no production state
        // changes.
        if (MainMIDlet.findWidget("sclt") == null) {
          return true;
        }
        // 更新消耗品数量
        byte clCnt = packet.readByte();
        EntryList ec = (EntryList) currentMaterial.get("clist");
        for (int idx = 0; idx < clCnt; idx++) {
          // Each consumable entry starts with a tag string and a second string that is read and
          // discarded. The tag is matched against each clist record's name.
          String tag = packet.readString();
          packet.readString();
          DataRecord clItem = null;
          ListNode find = ec.first();
          while (find != null) {
            if (tag.equals(((DataRecord) find).getName())) {
              clItem = (DataRecord) find;
              break;
            }
            find = find.next();
          }
          // 定位到所操作的记录
          if (clItem != null) {
            clItem.putInt("num", packet.readByte());
            byte flagTxt = packet.readByte();
            clItem.putInt("flag", flagTxt);
            if (flagTxt == 1) {
              for (int kdx = 1; kdx <= 3; kdx++) {
                clItem.putInt(new StringBuffer("pknum").append(kdx).toString(), packet.readShort());
              }
            } else {
              clItem.putInt("pknum0", packet.readShort());
            }
          }
        }

        // One item has been made, so the available count for the current grade drops by one but
        // not below 0; for example pjnum1 = 3 becomes 2.
        int pjnum = currentMaterial.intValue(new StringBuffer("pjnum").append(pjIndex).toString());

        if (pjnum > 0) {
          pjnum--;
        }
        currentMaterial.putInt(new StringBuffer("pjnum").append(pjIndex).toString(), pjnum);

        // curnum/maxnum were set by "andproduce". With maxnum 3, the first two replies raise
        // curnum to 1 and 2 and restart the gauge; the third reaches 3, closes "stpr", stops task
        // 5256192 and redraws the panel.
        int curnum = currentMaterial.getInt("curnum");
        int maxnum = currentMaterial.getInt("maxnum");
        if (curnum < maxnum) {
          // 正在生产
          curnum++;
          if (curnum >= maxnum) {
            // 完成
            MainMIDlet.closeDialog();
            // 停止生产
            WorkerThread.mainWorker.removeTaskById(this, 5256192);
            refreshProduceView();
          } else {
            // 更新
            currentMaterial.put("curnum", curnum);
            currentMaterial.put("numb", new StringBuffer().append(curnum).append("/").append(maxnum).toString());
            // Putting curgauge back to 0 lets tickGauge start filling the gauge for the next item.
            currentMaterial.put("curgauge", 0);

            ((fp) DialogManager.getCurrent().findChild("gaug")).setText("0");
          }
        }
        return true;
      case 1546:
        // 属性信息
        this.xfTable = new Object[packet.readShort()][3];
        for (int idx = 0; idx < this.xfTable.length; idx++) {
          String tag = packet.readString();
          int exp = packet.readInt();
          int pri = packet.readInt();

          this.xfTable[idx][0] = tag;
          this.xfTable[idx][1] = new StringBuffer().append(exp).toString();
          this.xfTable[idx][2] = new StringBuffer().append(pri).toString();
        }

        GameState.current.put("stexp", this.xfTable[0][1]);
        GameState.current.put("stpri", this.xfTable[0][2]);
        // Cleared here and set only by the "chosxf" choice in the "xfxx" window; the 1547 handler
        // writes into it while that window is open.
        selectedXf = null;

        go xfScreen = MainMIDlet.openScreen("xfxx", GameState.current);
        populateXfList(xfScreen);
        return true;
      case 1547:
        // 学习
        String tag = packet.readString();
        int st = packet.readInt();
        int exp = packet.readInt();
        int pri = packet.readInt();
        int idx = 0;

        for (; idx < this.xfTable.length; idx++) {
          if (this.xfTable[idx][0].equals(tag)) {
            this.xfTable[idx][1] = new StringBuffer().append(exp).toString();
            this.xfTable[idx][2] = new StringBuffer().append(pri).toString();
            break;
          }
        }
        // 未找到时使用第一项
        if (idx >= this.xfTable.length) {
          idx = 0;
        }

        // 更新状态
        for (int idx2 = 0; idx2 < GameState.current.xfEntries.length; idx2++) {
          if (GameState.current.xfEntries[idx2][0].equals(tag)) {
            GameState.current.xfEntries[idx2][1] = new Integer(st);
            break;
          }
        }

        GameState.current.put("stexp", this.xfTable[idx][1]);
        GameState.current.put("stpri", this.xfTable[idx][2]);
        GameState.current.notifyChange(new StringBuffer("xf").append(idx).toString());
        // While "xfxx" is open, the new tag and level become xfName/xfValue and the selected row's
        // "right" is updated. The skills of group idx are then walked, and those with caus 1 get
        // their icon updated. Here idx comes from xfTable and indexes xfSkillIds, so both arrays
        // are taken to share order.
        if (MainMIDlet.findWidget("xfxx") != null) {
          // 心法窗口
          this.xfValue = st;
          this.xfName = tag;
          selectedXf.put("right", st);
          for (int idx2 = 0; idx2 < GameState.current.xfSkillIds[idx].length; idx2++) {
            // 取心法技能
            int skillId = GameState.current.xfSkillIds[idx][idx2];
            Equipment newValue = (Equipment) GameState.current.skillTable.get(new Integer(skillId));
            if (newValue.byteValue("caus") == 1) {
              // 已经是有效技能
              ((Sprite) newValue.getIcon()).update();
            }
          }
        }
        return true;
    }
    return super.handlePacket(packet);
  }

  @Override
  public final boolean handleSkillOpen(Object userData, Object[] args) {
    if ("go".equals(userData)) {
      if ("skll".equals((String) args[0])) {
        // 清空快捷栏目
        selectedEquip = null;
        currentSkill = null;
        // Every key id gets a new empty Equipment under the three prefixes xkey, fbjn and qtjn
        // before the screen opens. Unassigned keys are therefore blank, and "set" later copies
        // into these same records.
        for (int i = 0; i < GameHandler2.keyIds.length; i++) {
          GameState.current.put(new StringBuffer("xkey").append(GameHandler2.keyIds[i]).toString(), (Object) new Equipment());
        }
        for (int i = 0; i < GameHandler2.keyIds.length; i++) {
          GameState.current.put(new StringBuffer("fbjn").append(GameHandler2.keyIds[i]).toString(), (Object) new Equipment());
        }
        for (int i = 0; i < GameHandler2.keyIds.length; i++) {
          GameState.current.put(new StringBuffer("qtjn").append(GameHandler2.keyIds[i]).toString(), (Object) new Equipment());
        }
        // 打开技能窗口
        go skll = MainMIDlet.openScreen("skll", GameState.current);

        // keyMap maps Integer(key id) to Integer(skill id); a missing entry or 0 leaves the slot
        // blank.
        for (int i = 0; i < GameHandler2.keyIds.length; i++) {
          Integer skillId = (Integer) GameHandler2.keyMap.get(new Integer(GameHandler2.keyIds[i]));
          if (skillId == null || skillId.intValue() == 0) {
            continue;
          }
          Equipment skill = (Equipment) GameState.current.skillTable.get(skillId);
          // 检查是否锁技能了(等级还够吗)
          if (skill == null) {
            skill = GameState.current.loadSkill(skillId.intValue());
            if (skill != null) {
              DataRecord skillRecord = GameState.findPlayerSkill();
              if (skillRecord != null && !skillRecord.isEmpty()) {
                int level = skillRecord.intValue("level");
                if (skill.shortValue("grade") > level) {
                  skill = null;
                }
              } else {
                skill = null;
              }
            }
          }
          // Locked skills (caus 0) stay out of the slots; any other skill is copied into all three
          // slot records for that key.
          if (skill != null && skill.byteValue("caus") != 0) {
            Equipment rec = (Equipment) GameState.current.get(new StringBuffer("xkey").append(GameHandler2.keyIds[i]).toString());
            skill.copyInto(rec);
            rec.refresh();

            Equipment rec2 = (Equipment) GameState.current.get(new StringBuffer("fbjn").append(GameHandler2.keyIds[i]).toString());
            skill.copyInto(rec2);
            rec2.refresh();

            Equipment rec3 = (Equipment) GameState.current.get(new StringBuffer("qtjn").append(GameHandler2.keyIds[i]).toString());
            skill.copyInto(rec3);
            rec3.refresh();
          }
        }
        // 填写心法信息
        populateXfList(skll);
        // 填写修练内容
        fs scil = (fs) skll.findChild("scil");
        scil.clear();
        // Life skills are listed in table order, and the loop stops at the first null element.
        Enumeration dreEle = GameState.current.lifeSkills.elements();
        DataRecord dre;
        while (dreEle.hasMoreElements()) {
          dre = (DataRecord) dreEle.nextElement();
          if (dre == null) {
            break;
          }
          dre.put("icon", new StringBuffer().append(TextUtil.getLifeSkillIcon(dre.getString("tag"))).append(".cpng").toString());
          dre.put("left", dre.getName());
          dre.put("right", dre.getLevelText());
          scil.addItem(dre);
        }
        if (scil.getFirstChild() != null) {
          scil.getFirstChild().select();
          scil.getFirstChild().focus();
        }
        populateFbList(skll);
        // 填写其它技能
        fs others = (fs) skll.findChild("others");
        others.clear();
        Equipment item2;
        Enumeration eqEle = GameState.current.skillTable.elements();
        go distItem;
        go dist;
        while (eqEle.hasMoreElements()) {
          item2 = (Equipment) eqEle.nextElement();
          if (item2 == null) {
            break;
          }
          if (item2.byteValue("caus") == 0) {
            // 锁定技能，不要显示
            continue;
          }
          String type = item2.stringValue("type");
          if (!"fq".equals(type) && !"bp".equals(type) && !"qt".equals(type)) {
            continue;
          }
          item2.put("left", item2.getName());
          item2.put("right", item2.getLevelText());
          distItem = others.addItem(item2);
          dist = distItem.findChild("qtd");
          if (dist instanceof fj) {
            if ("bdjn".equals(item2.stringValue("zylx"))) {
              ((fj) dist).setEnabled(false);
            } else {
              ((fj) dist).setEnabled(true);
            }
          }
        }
        // "odess" starts empty and is filled by the "odes" command when a row of the "others" list
        // is chosen.
        skll.getData().put("odess", ""); // 描述初始化为空
        if (others.getFirstChild() != null) {
          others.getFirstChild().select();
          others.getFirstChild().focus();
        }
        // When this setting is on, focus moves to the first row of "skit", after the other lists
        // have already taken focus.
        if (SettingsHolder.getInstance().enabled) {
          go swidget = ((fs) skll.findChild("skit")).getFirstChild();
          swidget.focus();
        }
        return true;
      }
      return super.handleSkillOpen(userData, args);
    }
    return false;
  }

  @Override
  public final boolean handleSceneCommand(Object userData, Object[] args) {
    go screen = MainMIDlet.findWidget("skll");
    if (screen == null || screen != DialogManager.getCurrent()) {
      return false;
    }
    DataRecord data = screen.getData();

    if ("shelp".equals(userData)) {
      // Shows the help popup for whichever tab (xf, sc or ot) is checked; if none is checked, the
      // command is still consumed.
      if (((fj) screen.findChild("xf")).isChecked()) {
        MainMIDlet.showPopup(MainMIDlet.findSubScreen(screen, "xfhelp"));
      } else if (((fj) screen.findChild("sc")).isChecked()) {
        MainMIDlet.showPopup(MainMIDlet.findSubScreen(screen, "schelp"));
      } else if (((fj) screen.findChild("ot")).isChecked()) {
        MainMIDlet.showPopup(MainMIDlet.findSubScreen(screen, "othelp"));
      }
      return true;
    } else if ("gxfi".equals(userData)) {
      this.selectedEquip = null;
      // 描述数据更新
      data.put("desc", getItemDesc(Integer.parseInt(((DataRecord) args[0]).getString("id"))));
      return true;
    } else if ("gdes".equals(userData)) {
      this.selectedEquip = null;
      this.selectedEquip = (Equipment) args[0];
      // 描述数据更新
      data.put("desc", this.selectedEquip.getActionText());
      return true;
    } else if ("odes".equals(userData)) {
      this.selectedEquip = (Equipment) args[0];
      // 描述数据更新
      data.put("odess", this.selectedEquip.getActionText());
      return true;
    } else if ("chosxf".equals(userData)) {
      this.selectedEquip = null;
      // 选中了心法，更新技能列表
      int idx = Integer.parseInt(((DataRecord) args[0]).getString("id"));
      fs skit = (fs) screen.findChild("skit");
      skit.clear();
      for (int idx2 = 0; idx2 < GameState.current.xfSkillIds[idx].length; idx2++) {
        // 取心法技能
        int skillId = GameState.current.xfSkillIds[idx][idx2];
        Equipment equip = (Equipment) GameState.current.skillTable.get(new Integer(skillId));
        go item = skit.addItem(equip);
        go tz = item.findChild("tz");
        if (tz instanceof fj) {
          fj tzc = (fj) tz;
          if ("bdjn".equals(equip.stringValue("zylx")) || "huic".equals(equip.stringValue("zylx"))) {
            tzc.setEnabled(false);
          } else {
            tzc.setEnabled(true);
          }
        }
      }
      return true;
    } else if ("tdjn".equals(userData)) {
      this.pendingSkill = (Equipment) args[0];
      return true;
    } else if ("set".equals(userData)) {
      if (this.pendingSkill == null) {
        return true;
      }
      Integer index = Integer.valueOf((String) args[0]);
      boolean setSkill = true;

      // Checks run in this order: an "fb" skill needs the player's level to be at least its grade,
      // then the skill must be unlocked (caus != 0), then zylx "bdjn" and "huic" are refused with
      // a second message. Each failure keeps pendingSkill, so another key can be tried.
      if ("fb".equals(pendingSkill.stringValue("type"))) {
        DataRecord skillRecord = GameState.findPlayerSkill();
        if (skillRecord != null && !skillRecord.isEmpty()) {
          int level = skillRecord.intValue("level");
          if (pendingSkill.shortValue("grade") <= level) {
            setSkill = true;
          } else {
            setSkill = false;
          }
        } else {
          setSkill = false;
        }
      }
      if (!setSkill) {
        String text = DialogManager.getString("shortkey_msg0");
        MainMIDlet.showAlertNow(text, new String[] {"返回"}, new String[] {"close"});
        return true;
      }
      if (pendingSkill.byteValue("caus") == 0) {
        String text = DialogManager.getString("shortkey_msg0");
        MainMIDlet.showAlertNow(text, new String[] {"返回"}, new String[] {"close"});
        return true;
      }
      String type = pendingSkill.stringValue("zylx");
      if ("bdjn".equals(type) || "huic".equals(type)) {
        String text = DialogManager.getString("shortkey_msg1");
        MainMIDlet.showAlertNow(text, new String[] {"返回"}, new String[] {"close"});
        return true;
      }
      // keyMap is updated before the packet is built, so the new assignment is part of what is
      // sent.
      keyMap.put(index, new Integer(pendingSkill.getId()));

      // 通知服务器
      Packet pkey = netSender.createPacket((byte) 2, (byte) 22);
      pkey.writeShort(GameHandler2.keyIds.length);
      for (int idx = 0; idx < GameHandler2.keyIds.length; idx++) {
        pkey.writeInt(GameHandler2.keyIds[idx]);
        Integer skill = (Integer) keyMap.get(new Integer(GameHandler2.keyIds[idx]));
        if (skill == null) {
          pkey.writeInt(0);
        } else {
          pkey.writeInt(skill.intValue());
        }
      }
      pkey.send();

      // The three slot records are the ones created when "skll" was opened, so this step needs
      // that window to have been built by handleSkillOpen.
      Equipment fcKey = (Equipment) GameState.current.get(new StringBuffer("xkey").append(args[0]).toString());
      pendingSkill.copyInto(fcKey);
      fcKey.refresh();

      fcKey = (Equipment) GameState.current.get(new StringBuffer("fbjn").append(args[0]).toString());
      pendingSkill.copyInto(fcKey);
      fcKey.refresh();

      fcKey = (Equipment) GameState.current.get(new StringBuffer("qtjn").append(args[0]).toString());
      pendingSkill.copyInto(fcKey);
      fcKey.refresh();

      this.pendingSkill = null;
      return true;
    } else if ("sclb".equals(userData)) {
      // Selecting a life skill drops the production filter and material and stores its tag in
      // skillTag, which "useskill" acts on.
      this.selectedTag = "";
      currentMaterial = null;
      currentSkill = (DataRecord) args[0];
      // 生活技能
      skillTag = currentSkill.stringValue("tag");

      StringBuffer desc = new StringBuffer().append("");
      desc.append("熟练度：").append(currentSkill.intValue("sld")).append("/").append(currentSkill.intValue("msld"));
      desc.append("<br/>").append(DialogManager.getString(new StringBuffer("lifeskill_").append(skillTag).toString()));
      gm dle = (gm) screen.findChild("scdesc");
      dle.setText(desc.toString());
      return true;
    } else if ("useskill".equals(userData)) {
      // Does nothing until a life skill has been selected with "sclb".
      if (skillTag == null || "".equals(skillTag)) {
        return true;
      }
      // Tags sl, fm and ck send request 6/9, unless task 5256448 is already scheduled, in which
      // case the press is ignored.
      if ("sl".equals(skillTag) || "fm".equals(skillTag) || "ck".equals(skillTag)) {
        // 消耗材料的操作
        if (WorkerThread.mainWorker.hasTask(this, 5256448)) {
          return true;
        }
        pendingSkillTag = skillTag;
        netSender.createPacket((byte) 6, (byte) 9).writeString(pendingSkillTag).send();
        return true;
      } else if ("pr".equals(skillTag)) {
        currentMaterial = null;
        go result = MainMIDlet.openScreen("sclt", null);
        ((fg) result.findChild("skna")).setText(TextUtil.getLifeSkillName(skillTag));
        ((fg) result.findChild("mkty")).setText("请选择类型");
        ((fg) result.findChild("pjty")).setText("请选择品级");
        // Here the four names go in the second argument with null first, the reverse of the 1540
        // handler's call.
        String[] exit = new String[] {"mkty", "fltx", "pjtx", "pjty"};
        MainFrame.setCheckedFlags(result, null, exit);

        fs flist = (fs) MainMIDlet.findSubScreen(result, "fllt").findChild("flist");
        flist.clear();

        // The page state is reset before its offset is read, so the first-page request and the
        // 1541 reply use the same reset paging. The empty string asks for items without a type
        // filter.
        MainFrame.instance.resetState();
        netSender.createPacket((byte) 6, (byte) 5).writeString(skillTag).writeString("").writeShort(MainFrame.instance.getPageOffset()).send();
      } else {
        netSender.createPacket((byte) 6, (byte) 4).writeString(skillTag).send();
      }
      return true;
    } else if ("chosjj".equals(userData)) {
      // Walks the player's "juex" entries while counting positions. Reaching position 3 with a
      // level below 10 stops with no list, so choosing index 3 or higher at level 9 leaves
      // "fbskit" empty.
      int data2 = ((DataRecord) args[0]).getInt("index");
      DataRecord skillRecord = GameState.findPlayerSkill();
      if (skillRecord == null || skillRecord.isEmpty()) {
        return true;
      }
      ChildList skills = (ChildList) skillRecord.child("juex");
      ListNode result = skills.getEntries().first();
      EntryList skill = null;
      int nd = 0;
      while (result != null) {
        if (nd == 3) {
          int level = skillRecord.intValue("level");
          if (level < 10) {
            skill = null;
            break;
          }
        }
        if (data2 == nd) {
          // The chosen entry's "jej" list holds skill keys in "string0", and each key is looked up
          // with findSkill to build a row.
          skill = ((ChildList) ((DataRecord) result).child("jej")).getEntries();
          break;
        }
        nd++;
        result = result.next();
      }
      fs python = (fs) screen.findChild("fbskit");
      python.clear();
      if (skill == null) {
        return true;
      }
      String key;
      result = skill.first();
      go equip;
      go pysa;
      while (result != null) {
        key = ((DataRecord) result).stringValue("string0");
        DataRecord dre = GameState.current.findSkill(key);
        equip = python.addItem(dre);
        pysa = equip.findChild("tz");
        if (pysa instanceof fj) {
          fj tze = (fj) pysa;
          if ("bdjn".equals(dre.stringValue("zylx")) || "huic".equals(dre.stringValue("zylx"))) {
            tze.setEnabled(false);
          } else {
            tze.setEnabled(true);
          }
        }
        result = result.next();
      }
      return true;
    }
    return super.handleSceneCommand(userData, args);
  }

  @Override
  protected final boolean handleSceneAction(Object userData, Object[] args) {
    go screen = MainMIDlet.findWidget("sclt");
    if (screen == null) {
      return false;
    }

    if ("scltback".equals(userData)) {
      // materialTypes is dropped on leaving, so "selectmktype" relies on a new 1540 reply having
      // filled it again.
      materialTypes = null;
      // 返回
      DialogManager.post(new BackCommand("!back"));
      return true;
    } else if ("selectmktype".equals(userData)) {
      // 选择材料分类
      go popup = MainMIDlet.findSubScreen((go) screen, "fllt");
      fs flist = (fs) popup.findChild("flist");
      flist.clear();
      for (int idx = 0; idx < materialTypes.length; idx++) {
        flist.addItem(materialTypes[idx]);
      }
      MainMIDlet.showPopup(popup);
      return true;
    } else if ("flselect".equals(userData)) {
      // Clearing the material and redrawing hides the old item at once. The request then carries
      // the skill tag, the chosen type tag and the current page offset, and the 1541 reply picks
      // the first item of the new list.
      currentMaterial = null;

      // 选中某个分类
      DataRecord item = (DataRecord) args[0];
      ((fg) screen.findChild("mkty")).setText(item.getName());
      fs pflst = (fs) screen.findChild("pflst");
      MainFrame.instance.refreshList(pflst);

      selectedTag = item.getString("tag");
      refreshProduceView();

      GameHandler2.netSender
          .createPacket((byte) 6, (byte) 5)
          .writeString(skillTag)
          .writeString(selectedTag)
          .writeShort(MainFrame.instance.getPageOffset())
          .send();

      return true;
    } else if ("fmuselect".equals(userData)) {
      // 选中合成的物品
      currentMaterial = (DataRecord) args[0];
      // A newly chosen item restarts at grade 0, which refreshProduceView turns into grade 1 for
      // graded items.
      pjIndex = 0;
      refreshProduceView();
      return true;
    } else if ("selectclpj".equals(userData)) {
      // 选择品级
      go clpj = MainMIDlet.findSubScreen((go) screen, "clpj");
      MainMIDlet.showPopup(clpj);
      return true;
    } else if ("selectpj".equals(userData)) {
      // args[0] is the grade "1".."3" as a string. The label comes from the matching "pj" widget
      // in the current dialog, which is the "clpj" popup.
      pjIndex = Byte.parseByte((String) args[0]);
      fg cb = (fg) DialogManager.getCurrent().findChild(new StringBuffer("pj").append(pjIndex).toString());
      ((fg) screen.findChild("pjty")).setText(cb.getText());

      // Repeats refreshProduceView's counter logic for the new grade but keeps the rows of
      // "pfxst". Only each consumable's "down" text is rewritten in place, e.g. num 2 with pknum3
      // = 6 gives "2/6".
      int maxnum = currentMaterial.intValue(new StringBuffer("pjnum").append(pjIndex).toString());
      ((fg) screen.findChild("maxnum")).setText(new Integer(maxnum).toString());
      ((fg) screen.findChild("hlz")).setText(new Integer(currentMaterial.intValue("hlz")).toString());
      ((gn) screen.findChild("scnum")).setText((maxnum > 0 ? "1" : "0"));

      if (maxnum == 0) {
        ((fp) screen.findChild("gaug")).setProgress(0);
      } else {
        ((fp) screen.findChild("gaug")).setProgress(1, maxnum);
      }

      ListNode result = ((EntryList) currentMaterial.get("clist")).first();
      while (result != null) {
        DataRecord item = (DataRecord) result;
        String pknum = null;
        if (item.intValue("flag") == 1) {
          pknum = item.stringValue(new StringBuffer().append("pknum").append(pjIndex).toString());
        } else {
          pknum = item.stringValue("pknum0");
        }
        item.putText("down", new StringBuffer().append(item.stringValue("num")).append("/").append(pknum).toString());
        result = result.next();
      }
      return true;
    } else if ("inptmknum".equals(userData)) {
      // 输入制造数量
      if (currentMaterial != null) {
        // The input box accepts values from 1 up to the current grade's available count and writes
        // the result into "scnum".
        MainMIDlet.showInputBox(
            "",
            1,
            currentMaterial.intValue(new StringBuffer("pjnum").append(pjIndex).toString()),
            screen.findChild("scnum"),
            null);
      }
      return true;
    }

    // Input-box keys are handled first; "onac" then copies the entered amount into the gauge.
    if (MainMIDlet.handleInputKey(userData, args)) {
      return true;
    } else if ("onac".equals(userData)) {
      // 确定数量事件
      int maxnum = Integer.parseInt(((gl) screen.findChild("maxnum")).getText());
      int curnum = Integer.parseInt(((gn) screen.findChild("scnum")).getText());
      ((fp) screen.findChild("gaug")).setProgress(curnum, maxnum);
      return true;
    } else if ("draggaug".equals(userData)) {
      // 拖动进度条
      fp gaug = (fp) screen.findChild("gaug");
      ((gn) screen.findChild("scnum")).setText(new StringBuffer().append(gaug.getProgress()).toString());
      return true;
    } else if ("min".equals(userData)) {
      // 生产最少量
      int maxnum = Integer.parseInt(((gl) screen.findChild("maxnum")).getText());

      fp gaug = (fp) screen.findChild("gaug");
      if (maxnum > 0) {
        gaug.setProgress(1, maxnum);
      } else {
        gaug.setProgress(0);
      }
      ((gn) screen.findChild("scnum")).setText(new StringBuffer().append((maxnum > 0 ? 1 : 0)).toString());
      return true;
    } else if ("max".equals(userData)) {
      int maxnum = Integer.parseInt(((gl) screen.findChild("maxnum")).getText());
      fp gaug = (fp) screen.findChild("gaug");
      if (maxnum > 0) {
        gaug.setProgress(maxnum, maxnum);
      } else {
        gaug.setProgress(0);
      }
      ((gn) screen.findChild("scnum")).setText(new StringBuffer().append((maxnum > 0 ? maxnum : 0)).toString());
      return true;
    } else if ("andproduce".equals(userData) ||
        "produceall".equals(userData)) {
      // 生产
      if (currentMaterial == null) {
        return true;
      }

      if ("produceall".equals(userData)) {
        // 最大量生产
        int maxnum = Integer.parseInt(((gl) screen.findChild("maxnum")).getText());
        fp gaug = (fp) screen.findChild("gaug");
        if (maxnum > 0) {
          gaug.setProgress(maxnum, maxnum);
        } else {
          gaug.setProgress(0);
        }
        ((gn) screen.findChild("scnum")).setText(new StringBuffer().append((maxnum > 0 ? maxnum : 0)).toString());
      }

      DataRecord data = currentMaterial;

      // 生产
      int curnum = 0;
      // Despite its name, this is the amount chosen in "scnum", and it becomes the record's maxnum
      // target for the 1543 replies.
      int maxnum = Integer.parseInt(((gn) screen.findChild("scnum")).getText());
      if (maxnum <= 0) {
        MainMIDlet.showMessage("当前物品生产数量为0，不能生产");
        return true;
      }
      // Sets up the production loop on currentMaterial: gauge 0 of 100, items done 0 of maxnum.
      // "numb" is the "done/total" text, such as "0/4".
      data.put("curgauge", 0);
      data.put("maxgauge", 100);
      data.put("curnum", curnum);
      data.put("maxnum", maxnum);
      data.put("numb", new StringBuffer("0").append("/").append(maxnum).toString());

      go stpr = MainMIDlet.openScreen("stpr", data);
      ((fp) stpr.findChild("gaug")).setProgress(0, 100);
      ((fp) stpr.findChild("gaug")).setText("0");
      // 道具名称
      ((fg) stpr.findChild("name")).setText(data.getString("name"));

      // Starts the repeating tick task 5256192, the same id that tickGauge handles and that "stop"
      // and the final 1543 reply remove.
      WorkerThread.mainWorker.schedule(this, 5256192, 0L, 160L);

      return true;
    } else if ("stop".equals(userData)) {
      // 停止生产
      WorkerThread.mainWorker.removeTaskById(this, 5256192);
      MainMIDlet.closeDialog();
      refreshProduceView();
      return true;
    }
    return super.handleSceneAction(userData, args);
  }

  @Override
  public final boolean handleXfChoice(Object userData, Object[] args) {
    go screen = MainMIDlet.findWidget("xfxx");
    if (screen == null) {
      return false;
    }
    DataRecord data = screen.getData();
    if ("chosxf".equals(userData)) {
      selectedXf = (DataRecord) args[0];
      int idx = Integer.parseInt(selectedXf.getString("id"));
      this.xfName = selectedXf.getString("tag");
      this.xfValue = selectedXf.getInt("right");

      fs skit = (fs) screen.findChild("skit");
      skit.clear();
      for (int idx2 = 0; idx2 < GameState.current.xfSkillIds[idx].length; idx2++) {
        // 取心法技能
        int skillId = GameState.current.xfSkillIds[idx][idx2];
        Equipment equip = (Equipment) GameState.current.skillTable.get(new Integer(skillId));
        skit.addItem(equip);
      }

      // The shown exp/pri come from the xfTable row at the same index as the chosen row, so
      // xfTable and xfEntries are assumed to share order.
      data.put("stexp", this.xfTable[idx][1]);
      data.put("stpri", this.xfTable[idx][2]);

      return true;
    } else if ("mes".equals(userData)) {
      Equipment equip2 = (Equipment) args[0];
      // An empty skill record shows no alert.
      if (!equip2.isEmpty()) {
        MainMIDlet.showAlertNow(
                equip2.getActionText(),
                new String[] {"返回"},
                new String[] {"close"});
      }
      return true;
    }
    return super.handleXfChoice(userData, args);
  }

  @Override
  protected final boolean handleFcAction(Object userData, Object[] pushParams) {
    go fcWindow = MainMIDlet.findWidget("fcsk");
    if (fcWindow == null) {
      return false;
    }
    DataRecord fcData = fcWindow.getData();
    if ("gdes".equals(userData)) {
      Equipment equip = (Equipment) pushParams[0];
      this.fcEquip = equip;
      fcData.put("suoxll", equip.get("suoxll"));
      fcData.put("suoexp", equip.get("suoexp"));
      fcData.put("suobg", equip.get("suobg"));

      String[] exit = {(this.fcEquip.intValue("grade") == 0 ? "study" : "upgra")};
      String[] visit = {(this.fcEquip.intValue("grade") == 0 ? "upgra" : "study")};
      MainFrame.setCheckedFlags(fcWindow, exit, visit);
      fcData.put("desc", this.fcEquip.getActionText());
      return true;
    }
    return super.handleFcAction(userData, pushParams);
  }
}
