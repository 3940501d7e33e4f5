/*
 * Mutable record of one country: dialling code, country code, display name, the name's pinyin and
 * its first letter, printed as name, code, dialling code.
 */
package com.minetia.core.util;

public class Country {

    //手机区号
    public String phoneZip;

    //国家码
    public String countryZip;

    //国家名
    public String countryName;

    //国家名拼音
    public String pinyingName;

    public String firstChar;

    @Override
    public String toString() {
        return "[" + countryName + ", " + countryZip + ", " + phoneZip + "]";
    }
}
