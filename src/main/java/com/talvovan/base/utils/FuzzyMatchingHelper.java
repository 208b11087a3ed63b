/*
 * Decides whether two strings roughly match by comparing characters through their pinyin.
 * fuzzyMatching strips the given substrings, then computes the longest common subsequence and
 * divides it by the shorter length. The comparison uses PinyinUtils on each character pair. The
 * two-argument form uses threshold 1.0, so every character of the shorter string must appear in
 * order in the longer one.
 */
package com.talvovan.base.utils;

/**
 * 模糊匹配工具类
 */
public class FuzzyMatchingHelper {

    /**
     * 模糊匹配
     *
     * @param str1 原文本
     * @param str2 目标文本
     * @return true匹配进项
     */
    public static boolean fuzzyMatching(String str1, String str2) {
        return fuzzyMatching(str1, str2, 1.0, new String[]{});
    }

    public static boolean fuzzyMatching(String str1, String str2, double threshold, String[] deleteStr) {
        // Empty strings are rejected together with null, both as NullPointerException.
        if (str1 == null || str2 == null || str1.length() == 0 || str2.length() == 0) {
            throw new NullPointerException("str1 or str2 is null");
        }

        str1 = deleteRedundancies(str1, deleteStr);
        str2 = deleteRedundancies(str2, deleteStr);

        // Dividing by the shorter length makes the score at most 1.0, e.g. an LCS of 3 against
        // lengths 3 and 5 scores 1.0 and matches; an LCS of 2 against length 4 scores 0.5.
        return matching(str1, str2, Math.min(str1.length(), str2.length()), threshold);
    }

    /**
     * 匹配程度超过多少算匹配上
     *
     * @param divisor   除数
     * @param threshold 阀值
     */
    public static boolean matching(String str1, String str2, int divisor, double threshold) {
        double coincidence = coincidenceRate(str1, str2, divisor);
        // If the deletions leave a string empty, the divisor is 0 and the rate is 0/0 = NaN, which
        // compares false, so the strings do not match.
        return coincidence >= threshold;
    }

    /**
     * 最长公共子序列长度与除数的比
     */
    public static double coincidenceRate(String str1, String str2, int divisor) {
        return longestCommonSubsequence(str1, str2) * 1.0 / divisor;
    }

    /**
     * 获取最长公共子序列的长度（按拼音比较字符）
     */
    public static int longestCommonSubsequence(String str1, String str2) {
        if (str1 == null || str2 == null)
            return 0;
        // opt[i][j] holds the LCS length of the suffixes starting at i and j; the extra last row
        // and column stay 0 as the empty-suffix base case.
        int[][] opt = new int[str1.length() + 1][str2.length() + 1];
        for (int i = str1.length() - 1; i >= 0; i--) {
            for (int j = str2.length() - 1; j >= 0; j--) {
                if (fuzzyMatch(str1.charAt(i), str2.charAt(j)))
                    opt[i][j] = opt[i + 1][j + 1] + 1;
                else
                    opt[i][j] = Math.max(opt[i][j + 1], opt[i + 1][j]);
            }
        }
        return opt[0][0];
    }

    /**
     * 从字符串中去除给定的子串（各去除第一次出现）
     */
    public static String deleteRedundancies(String str, String[] deleteStr) {
        StringBuilder sb = new StringBuilder(str);
        // Only the first occurrence of each item is removed, in array order, so a later item can
        // match text joined by an earlier removal.
        for (String item : deleteStr) {
            int index;
            if ((index = sb.indexOf(item)) != -1) {
                sb.replace(index, index + item.length(), "");
            }
        }
        return sb.toString();
    }

    /**
     * 模糊匹配文字（拼音相同即匹配）
     */
    public static boolean fuzzyMatch(char ch1, char ch2) {
        String str1 = ch1 + "";
        String str2 = ch2 + "";

        // Runs once per character pair in the LCS table, so comparing strings of lengths m and n
        // does m times n pinyin conversions.
        String pyStr1 = PinyinUtils.ccs2Pinyin(str1);
        String pyStr2 = PinyinUtils.ccs2Pinyin(str2);

        return pyStr1.equals(pyStr2);
    }

}
