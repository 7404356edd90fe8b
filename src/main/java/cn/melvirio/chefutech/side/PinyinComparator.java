package cn.melvirio.chefutech.side;

import cn.melvirio.chefutech.bean.LocationCity;

import java.util.Comparator;

public class PinyinComparator implements Comparator<LocationCity.DataBean> {

    /**
     * Puts "★" entries first and "@" entries last, and orders everything else by plain String
     * order. Equal keys compare as equal. pinyin_first must not be null.
     */
    public int compare(LocationCity.DataBean o1, LocationCity.DataBean o2) {
        if (o1.pinyin_first.equals(o2.pinyin_first)) {
            return 0;
        } else if (o1.pinyin_first.equals("@")  || o2.pinyin_first.equals("★")) {
            return 1;
        } else if (o1.pinyin_first.equals("★") || o2.pinyin_first.equals("@")) {
            return -1;
        } else {
            return o1.pinyin_first.compareTo(o2.pinyin_first);
        }
    }



}
