/*
 * Static text helpers built on java.util.regex and String searches. They return the last
 * parenthesized piece, split the digits out of a string as ints, map a Chinese weekday character
 * to 1-7 and take the first number as text. formatWeekRange builds on parseNumbers to collapse a
 * list of week numbers into a range label.
 */
package com.raltetia.cslggroup.Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexUtil {

    /**
     * 正则获取括号中的内容
     */
    public static String extractParenthesized(String text) {
        String content = null;
        // A lookbehind for "(" followed by one or more non-")" characters. The loop keeps
        // overwriting content, so "a(b)c(d)" gives "d", and text with no non-empty parenthesized
        // part gives null.
        Pattern pattern = Pattern.compile("(?<=\\()[^\\)]+");
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            content = matcher.group();
        }
        return content;
    }

    /**
     * 字符串转int数组
     */

    public static int[] parseNumbers(String text) {
        int[] arr = {};
        try {
            Pattern p = Pattern.compile("[^0-9]+"); //创建一个 Pattern
            Matcher m = p.matcher(text);
            // Each run of non-digits becomes one space and the ends are trimmed, e.g. "1,3,5周"
            // becomes "1 3 5" and then [1, 3, 5].
            String value = m.replaceAll(" ").trim();
            String[] v = value.split(" ");
            arr = new int[v.length];
            int index = 0;
            StringBuffer sb = new StringBuffer();
            for (String s : v) {
                sb.append(s);
                arr[index] = Integer.parseInt(s);
                index++;
            }
        } catch (Exception e) {
            // A parse failure is printed, and the array is returned as far as it was filled.
            e.printStackTrace();
        }
        return arr;
    }
    public static int parseWeekday(String text){
        // The first hit in the order 一 to 日 wins, so text containing both 二 and 六 gives 2. 日 maps
        // to 7, and no match gives 0.
        if (text.contains("一")){
            return 1;
        }else if (text.contains("二")){
            return 2;
        }else if (text.contains("三")){
            return 3;
        }else if (text.contains("四")){
            return 4;
        }else if (text.contains("五")){
            return 5;
        }else if (text.contains("六")){
            return 6;
        }else if (text.contains("日")){
            return 7;
        }
        return 0;
    }

    public static String extractNumber(String str) {
        String value = "";
        // A decimal is preferred: "v1.25x" gives "1.25". Only when no decimal exists is the first
        // integer taken, e.g. "ab12cd3" gives "12". Text with no digits returns "".
        Pattern p = Pattern.compile("(\\d+\\.\\d+)"); //创建一个 Pattern
        Matcher m = p.matcher(str);
        if (m.find()) {
            if (m.group(1) != null) {
                value = m.group(1);
            }
        } else {
            p = Pattern.compile("(\\d+)"); // 检查是否是整数
            m = p.matcher(str);
            if (m.find()) {
                if (m.group(1) != null) {
                    value = m.group(1);
                }
            }
        }
        return value;
    }

    public static String formatWeekRange(String text){
        int[] n = parseNumbers(text);
        boolean singleEven = true;
        boolean sequence = true;
        // Each adjacent pair narrows both flags. With fewer than two numbers, both flags stay
        // true.
        for (int i = 0; i < n.length - 1; i++) {
            singleEven = singleEven && n[i+1] - n[i] == 2;
            sequence = sequence && n[i+1] - n[i] == 1;
        }
        // [3,4,5,6] gives "3-6周", [2,4,6] gives "2-6周（双）", [1,3,5] gives "1-5周（单）", and [1,2,5]
        // falls back to the input text plus "周". A single number 7 gives "7-7周".
        text  = sequence? n[0] + "-" + n[n.length-1] + "周"
                : singleEven && n[0] % 2 == 0? n[0] + "-" + n[n.length-1] + "周（双）"
                : singleEven? n[0] + "-" + n[n.length-1] + "周（单）" : text + "周";
        return text;
    }
    public static String replaceText(String context, String old,String rep){
        // Literal replacement of every occurrence; old is not treated as a regex.
        return context.replace(old,rep);
    }
}
