/*
 * Holds a list position ("index"), a category ("cate"), a count ("num") and a contained record
 * under "item". The display attributes and text helpers forward to that record, choosing pet or
 * Equipment formatting by "cate", and return blank values for an empty slot or missing item.
 * copyInto copies the contained record through its own copyInto rather than passing the same
 * reference. onInit invalidates "num1" so the count badge is recomputed.
 */
package unnamed;

public final class ItemSlot
extends DataRecord
{
	/**
	 * A null or empty pet returns the fixed "none" text. Every line except the last gets an extra
	 * <br/> after formatField's own, so the lines are separated by blank lines.
	 */
	public static String describeRole(Pet pet)
	{
		String s = "无";
		if(pet == null || pet.isEmpty()) {
			return s;
		}

		StringBuffer sb = new StringBuffer();
		sb.append(pet.getName()+ "<br/>");
		sb.append(Equipment.formatField("等级", pet.getLevelText())+ "<br/>");
		sb.append(Equipment.formatField("携带等级", new StringBuffer().append(pet.getInt("cary")).toString())+ "<br/>");
		sb.append(Equipment.formatField("妖力", pet.getString("yaol"))+ "<br/>");
		sb.append(Equipment.formatField("种族", TextUtil.getClanName(pet.getString("race")))+ "<br/>");
		sb.append(Equipment.formatField("忠诚度", pet.getRatioText("zc", "zcm")));
		s = sb.toString();
		return s;
	}

	public ItemSlot()
	{
		
	}
	
	public ItemSlot(short index, String cate, DataRecord item, short num)
	{
		setShort("index", index);
		setString("cate", cate);
		setShort("num", num);
		setRecord("item", item);
		// The empty flag is cleared directly, because the slot becomes non-empty once all four
		// fields are set.
		empty = false;
	}

	/**
	 * "index" is always copied. With an item, "cate", "num" and a fresh copy of the item are set
	 * and the target is marked non-empty; without one, only the empty flag is set to true.
	 * DataRecord.copyInto then runs on the target.
	 */
	@Override
	public final DataRecord copyInto(DataRecord data)
	{
		if(data == null) {
			data = new ItemSlot();
		}
		data.setShort("index", getShort("index"));
		DataRecord item = getItem();
		if(item!=null) {
			data.setString("cate", this.getString("cate"));
			data.setShort("num", this.getShort("num"));
			data.setRecord("item", item.copyInto((DataRecord)null));
			data.empty = false;
		} else {
			data.empty = true;
		}
		return super.copyInto(data);
	}

	@Override
	public final Object getAttribute(String attrName)
	{
		Object value = null;

		// An empty slot fails this test for "icon" and matches no later branch either, so it falls
		// through to DataRecord's getAttribute.
		if("icon".equals(attrName) && !isEmpty()) {
			if(getItem()!=null && !getItem().isEmpty()) {
				value = getItem().getIcon();
			}
		} else if("icolo".equals(attrName)) {
			if(!isEmpty()) {
				// The slot's own "color" wins. If it is "", the item's color is used, and with no
				// item the value stays "" and getColorIcon returns null.
				String favoType = this.getString("color");
				if("".equals(favoType)) {
					if(this.getItem()!=null && !this.getItem().isEmpty()) {
						favoType = this.getItem().getString("color");
					} else {
						favoType = "";
					}
				}
				value = Equipment.getColorIcon(favoType);
			}
		} else if("num1".equals(attrName)) {
			// The badge shows only counts of 2 or more: a num of 1 gives null and 5 gives "5".
			value = isEmpty() ? null:(getShort("num")<2)?null:new StringBuffer().append(getShort("num")).toString();
		} else if("lock1".equals(attrName)) {
			if(isEmpty()) {
				value = null;
			} else if(getItem()!=null && !getItem().isEmpty()) {
				byte lock = getItem().getByte("lock");
				if(lock == 2) value = "ui_lock01.cpng";
				else if(lock == 1) value = "ui_lock02.cpng";
			}
		} else {
			value = super.getAttribute(attrName);
		}

		return value;
	}

	public final DataRecord getItem()
	{
		return (DataRecord)getObject("item");
	}

	/** The slot's own "name" (a list row's text), else its item's name. */
	@Override
	public final String getName()
	{
		String name = super.getName();
		return "".equals(name) ? getItemName() : name;
	}

	/** The slot's item, count and price go to slot (an empty slot of a list). */
	public final void moveTo(ItemSlot slot)
	{
		copyInto(slot);
	}

	public final String getItemDetail()
	{
		String detail = "";
		DataRecord item = getItem();
		if(item!=null && !item.isEmpty()) {
			String cate = this.getString("cate");
			// Only the category "pet" uses pet formatting; any other category casts the item to
			// Equipment.
			if(cate.equals("pet")) {
				detail = this.getPetDetail();
			} else {
				detail = ((Equipment)item).getDetailText();
			}
		}
		return detail;
	}

	/**
	 * For a non-pet slot with an item, a blank line and a count line follow the detail. Pets and
	 * empty slots return the detail unchanged.
	 */
	public final String getItemSummary()
	{
		StringBuffer sb = new StringBuffer();
		sb.append(getItemDetail());

		String info = null;
		DataRecord item = getItem();
		if(item!=null && !item.isEmpty()) {
			String cate = this.getString("cate");
			if(cate.equals("pet")) {
				info = sb.toString();
			} else {
				sb.append("<br/>");
				sb.append(Equipment.formatField("数量", new Integer(this.getShort("num"))));
				info = sb.toString();
			}
		} else {
			info = sb.toString();
		}

		return info;
	}

	public final String getPetDetail()
	{
		Pet pet = (Pet)getItem();
		return describeRole(pet);
	}

	public final String getEquipSummary()
	{
		DataRecord item = getItem();
		String info = "";
		if(item!=null && !item.isEmpty()) {
			info = ((Equipment)item).getSimpleText();
		}
		return info;
	}

	public final int getIndex()
	{
		int index = this.getShort("index");
		return index;
	}

	public final String getCate()
	{
		String cate = this.getString("cate");
		return cate;
	}

	public final int getItemId()
	{
		DataRecord item = getItem();
		// -1 is returned for a missing or empty item.
		int id = -1;
		if(item!=null && !item.isEmpty()) {
			id = item.getId();
		}
		
		return id;
	}

	public final String getItemName()
	{
		DataRecord item = getItem();
		String name = "";
		if(item!=null && !item.isEmpty()) {
			name = item.getName();
		}

		return name;
	}

	public final String getItemType()
	{
		DataRecord item = getItem();
		String type = "";
		// Unlike the other getters, this one reads the type of an empty item as long as it is not
		// null.
		if(item!=null) {
			type = item.getTypeName();
		}
		
		return type;
	}

	public final int getGrade()
	{
		DataRecord item = getItem();
		int grade = -1;
		if(item!=null && !item.isEmpty()) {
			grade = item.getInt("grade");
		}
		
		return grade;
	}

	public final byte getPetRank()
	{
		DataRecord item = getItem();
		byte petRank = -1;
		if(item!=null && !item.isEmpty()) {
			petRank = item.getByte("petr");
		}
		
		return petRank;
	}

	public final int getNum()
	{
		int num = this.getShort("num");
		return num;
	}

	/**
	 * The "fmla" category is priced at "1", as in Equipment.buildSkillInfo; other categories read
	 * the item's "price" as a string. With no item the result is "".
	 */
	public final String getPrice()
	{
		String price = "";
		DataRecord item = getItem();
		if(item!=null) {
			if("fmla".equals(this.getString("cate"))) {
				price = "1";
			} else {
				price = item.getString("price");
			}
		}
		return price;
	}

	@Override
	public final void onInit()
	{
		super.onInit();
		invalidateAttribute("num1");
	}
}
