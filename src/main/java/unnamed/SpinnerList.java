/*
 * Selection widget built on an Android Spinner on the host activity, with mode set to DROPDOWN (4)
 * in the constructor. Labels are held in an ArrayList behind an ArrayAdapter. Adding, reading and
 * clearing all go through the adapter, so the spinner sees every change. Selection methods work on
 * the spinner's single selected position.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.ea.android.eadroid.core.PluginManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 选项菜单，以下拉框方式显示
 */
public final class SpinnerList extends Widget {

	private static final short DROPDOWN = 4;

	private int mode;

	private ArrayList items2;

	private ArrayAdapter adapter;

	private ArrayAdapter entryAdapter;

	private Activity activity;

	private ArrayList entries;

	private Spinner spinner;

	public SpinnerList(String name, int style) {
		// Public construction always starts with an empty item list and no icons.
		this(name, (String[]) null, null);
	}

	private SpinnerList(String name, String[] items, Image[] icon) {
		super(name);
		// Failures while building are printed and not rethrown, so the constructor still returns.
		try {
			mode = DROPDOWN;

			activity = PluginManager.getInstance().getHost().getActivity();

			String[] s = new String[0];
			Image[] l = new Image[0];

			// Wrapped in new ArrayLists because Arrays.asList returns fixed-size lists that the
			// adapter's add and clear could not change.
			items2 = new ArrayList(Arrays.asList(s));
			entries = new ArrayList(Arrays.asList(l));

			adapter = new ArrayAdapter(activity,
					android.R.layout.simple_spinner_item, items2);
			// With notify-on-change set, the adapter refreshes the spinner after each add or
			// clear.
			adapter.setNotifyOnChange(true);
			entryAdapter = new ArrayAdapter(activity,
					android.R.layout.simple_spinner_item, entries);

			spinner = new Spinner(activity);
			spinner.setAdapter(adapter);
			spinner.setOnItemSelectedListener(new SelectionListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 增加选项
	 * 
	 * @param label
	 *            选项名称，为null时不添加
	 * @param listener
	 *            选项图标
	 * @return 当前选项个数
	 */
	public final int addItem(String label, Image listener) {
		// Null labels are skipped and the icon is not stored. For example, adding "a", then "b",
		// then null returns 2.
		if (label != null) {
			try {
				adapter.add(label);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return adapter.getCount();
	}

	/**
	 * 检索View
	 * 
	 * @return 当前View，内部类使用
	 * 
	 */
	@Override
	public final View getView() {
		// In dropdown mode the spinner itself is the widget's view.
		return mode == DROPDOWN ? (View) spinner : null;
	}

	/**
	 * 获取选项名称
	 * 
	 */
	public final String getItem(int index) {
		return (String) adapter.getItem(index);
	}

	/**
	 * 将索引指定的选项选中
	 * 
	 * @param index
	 *            选项索引
	 */
	public final void setSelected(int index, boolean selected) {
		if (mode == DROPDOWN) {
			// A spinner holds one position, so here the selected flag plays no part and the index
			// becomes the selection.
			spinner.setSelection(index);
		} else {
			((ListView) null).setItemChecked(index, selected);
		}
	}

	/**
	 * 设置指定个数选中
	 * 
	 * @param selected
	 *            true选中，false取消选中
	 */
	public final void setSelections(boolean[] selected) {
		// Throws only when the array is longer than the item count; a shorter array is allowed.
		if (selected.length > adapter.getCount()) {
			throw new IllegalArgumentException();
		}
		for (int i = 0; i < selected.length; i++) {
			if (mode == DROPDOWN) {
				// Each true entry moves the single selection, so the last true one wins: [true,
				// false, true] leaves index 2 selected, and all false changes nothing.
				if (selected[i]) {
					spinner.setSelection(i);
				}
			} else {
				((ListView) null).setItemChecked(i, selected[i]);
			}
		}
	}

	/**
	 * 删除部件中所有现存选项
	 */
	public final void invalidateView() {
		// Clears both adapters, which also empties the lists they wrap.
		adapter.clear();
		entryAdapter.clear();
	}

	/**
	 * 判断index选项是否被选中
	 * 
	 * @param index
	 *            选项所在索引
	 * @return 选中返回true；否则，返回false
	 */
	public final boolean isSelected(int index) {
		if (mode == DROPDOWN) {
			// Compares the index with the spinner's current position.
			return spinner.getSelectedItemPosition() == index;
		} else {
			return ((ListView) null).isItemChecked(0);
		}
	}

	/**
	 * 获取当前选中选项<br/>
	 * 
	 * @return 选中索引。如果没有选项被选中，则返回-1。
	 */
	public final int getSelectedIndex() {
		if (mode == 2) {
			return -1;
		} else {
			if (mode == DROPDOWN) {
				// Returns the spinner position, which is -1 when nothing is selected.
				return spinner.getSelectedItemPosition();
			} else {
				for (int i = 0; i < ((ListView) null).getCount(); i++) {
					if (((ListView) null).isItemChecked(i)) {
						return i;
					}
				}
				return -1;
			}
		}
	}

}
