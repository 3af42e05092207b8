/*
 * Converts text to uppercase toneless pinyin, either as initials or as whole syllables. Each char
 * in [HANZI_UNICODE_START, HANZI_UNICODE_END) is looked up through pinyin4j, and only its first
 * reading is used. Characters with no reading are dropped. Other characters pass through,
 * uppercased in getPinyinInitial but unchanged in getPinyinComplete.
 */
package cn.ralmero.appsoft.framework.commons.util;

import java.util.ArrayList;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

    /**
     * 汉字的unicode编码范围 [19968,40869)
     */
    public static int HANZI_UNICODE_START = 19968;
    public static int HANZI_UNICODE_END = 40869;

    /**
     * 获得一串字符的拼音首字母（大写），比如张三->ZS
     * 
     * @param name
     * @return
     */
    public static String getPinyinInitial(String name) {
        List<Character> cl = new ArrayList<Character>(name.length());
        HanyuPinyinOutputFormat f = new HanyuPinyinOutputFormat();
        f.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        f.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // Writes ü as V, e.g. 女 becomes NV.
        f.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            for (int i = 0; i < name.length(); i++) {
                char c = name.charAt(i);
                // 如果c字符是中文,则进行简拼的转换
                if (c >= HANZI_UNICODE_START && c < HANZI_UNICODE_END) {
                    String[] py = PinyinHelper.toHanyuPinyinStringArray(name.charAt(i), f);
                    // A null result means pinyin4j has no reading for the character, so it adds
                    // nothing to the output.
                    if (py != null) {
                        // For a character with several readings, only the first letter of the
                        // first reading is kept.
                        cl.add(py[0].charAt(0));
                    }
                } else {
                    // Non-Chinese characters are kept but uppercased, e.g. "张a1" gives "ZA1".
                    cl.add(Character.toUpperCase(c));
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // 不可能发生的异常
        }
        // Copies the Character list into a char array to build the result string.
        char[] ca = new  char[cl.size()];
        for(int i=0;i<ca.length;i++){
            ca[i] = cl.get(i);
        }
        return new String(ca);
    }

    /**
     * 获得完整的拼音（大写），比如张三->ZHANGSAN
     * 
     * @param name
     * @return
     */
    public static String getPinyinComplete(String name) {
        StringBuilder result = new StringBuilder();
        HanyuPinyinOutputFormat f = new HanyuPinyinOutputFormat();
        f.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        f.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        f.setVCharType(HanyuPinyinVCharType.WITH_V);
        try {
            for (int i = 0; i < name.length(); i++) {
                char c = name.charAt(i);
                // 如果c字符是中文,则进行全拼的转换
                if (c >= HANZI_UNICODE_START && c < HANZI_UNICODE_END) {
                    String[] py = PinyinHelper.toHanyuPinyinStringArray(name.charAt(i), f);
                    if (py != null) {
                        result.append(py[0]);
                    }
                } else {
                    // Unlike getPinyinInitial, non-Chinese characters are not uppercased, e.g.
                    // "张a" gives "ZHANGa".
                    result.append(c);
                }
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // 不可能发生的异常
        }
        return result.toString();
    }
}
