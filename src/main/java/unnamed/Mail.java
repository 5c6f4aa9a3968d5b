/*
 * Exposes a mail record's sender, send time and body as one "smes" text, and the first four
 * entries of its "pack" list as "itm0" to "itm3". Each item attribute returns a fresh copy, or
 * null when the pack is shorter.
 */
package unnamed;

public final class Mail
extends DataRecord
{
	@Override
	public final DataRecord copyInto(DataRecord data)
	{
		if(data == null)
			data = new Mail();
		return super.copyInto(data);
	}
	
	@Override
	public final Object getAttribute(String attrName)
	{
		Object value = null;

		if("smes".equals(attrName)) {
			StringBuffer sb = new StringBuffer();
			sb.append("发件人:").append(getString("from")).append("<br/>");
			sb.append("发件时间:").append(getString("time")).append("<br/>");
			sb.append(getString("desc"));
			value = sb.toString();
		} else if("itm0".equals(attrName)) {
			value = getItemAt(0);
		} else if("itm1".equals(attrName)) {
			value = getItemAt(1);
		} else if("itm2".equals(attrName)) {
			value = getItemAt(2);
		} else if("itm3".equals(attrName)) {
			value = getItemAt(3);
		} else {
			value = super.getAttribute(attrName);
		}

		return value;
	}

	public final EntryList getPack()
	{
		ChildList packListParent = (ChildList)getChild("pack");
		EntryList packEntry = packListParent.getEntries();
		return packEntry;
	}

	/**
	 * Walks the pack counting from 0 and returns a copy of the entry at index, cast to ItemSlot.
	 * With two entries, itm2 and itm3 are null.
	 */
	private DataRecord getItemAt(int index)
	{
		DataRecord data = null;
		ListNode ln = getPack().getFirst();
		int pos = 0;
		while(ln != null) {
			if(pos == index) {
				data = (ItemSlot)((ItemSlot)ln).copyInto((DataRecord)null);
				break;
			}
			ln = ln.getNext();
			pos++;
		}
		return data;
	}
}
