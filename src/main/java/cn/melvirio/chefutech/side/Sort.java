/*
 * Holds a list entry's id, its display word and an index letter. The letter is the upper-cased
 * first character of the word's pinyin from CharacterParser, or "#" when the word is null, the
 * pinyin is null or empty, or that character is not a letter.
 */
package cn.melvirio.chefutech.side;

import cn.melvirio.chefutech.utils.CharacterParser;

import java.io.Serializable;

public class Sort implements Serializable {

    public String id;   // ID
    public String word; // 显示的数据
    public String letter;   // 显示数据拼音的首字母

    public Sort(String id, String word) {
        this.id = id;
        this.word = word;
        if (null != word) {
            String pinyin = CharacterParser.getInstance().getSelling(word);
            if (null != pinyin && pinyin.length() > 0) {
                // For example, a pinyin of "beijing" gives "B".
                letter = pinyin.toUpperCase().substring(0, 1);
                // isWord accepts only A–Z and a–z, so a digit or symbol at the start of the pinyin
                // puts the entry in the "#" group.
                if (!isWord(letter)) {
                    letter = "#";
                }
            } else {
                letter = "#";
            }
        } else {
            letter = "#";
        }
    }

    public boolean isWord(String letter) {
        return (null != letter) ? letter.matches("[a-zA-Z]+") : false;
    }
}
