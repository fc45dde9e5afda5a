package cn.melrimex.mc.view.sortListView;

import cn.melrimex.mc.db.bean.Contacts;

import java.util.Comparator;

/** Orders contacts by their sort letter, A to Z, with "#" (no letter) last. */
public class PinyinComparator implements Comparator<Contacts> {

	@Override
	public int compare(Contacts o1, Contacts o2) {
		String s1 = o1.getSortLetters(), s2 = o2.getSortLetters();
		if (s1.equals(s2)) {
			return 0;
		}
		if (s1.equals("#")) {
			return 1;
		}
		if (s2.equals("#")) {
			return -1;
		}
		return s1.compareTo(s2);
	}
}
