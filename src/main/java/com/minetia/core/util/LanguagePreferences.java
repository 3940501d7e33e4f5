/*
 * Serves localized strings through one shared instance that extends PreferencesWrapper over a
 * SharedPreferences file named after the current language. getPreferenceStringValue falls back
 * from flagged keys to bare keys, then to a registered XML resource or the app's string resources.
 * The language and flag live in static fields: setLanguage writes them, getDefaulLanguage
 * refreshes the language, and getInstanse compares against it to decide whether to rebuild the
 * instance. Static helpers normalise keys and format strings for native string files, and
 * getAllCountries builds a cached, pinyin-sorted country list from system locales and a
 * dialling-code array.
 */
package com.minetia.core.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;

import com.minetia.core.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LanguagePreferences extends PreferencesWrapper {

    public static final String INTENT_LANGUAGE_CHANGE = "intent_language_change";
    /**
     * The shared instance handed out by getInstanse and cleared by setLanguage.
     */
    private static LanguagePreferences languagePreferencesWrapper;
    /**
     * Current language name. It names the preference file and keys the XML resource map, and both
     * getDefaulLanguage and setLanguage overwrite it.
     */
    private static String language;
    /**
     * Suffix appended to keys when looking up values. Within this class only setLanguage assigns
     * it, so until then lookups use "_en".
     */
    private static String languageFlag;
    private ArrayList<Country> mAllCountries;
    private Map<String, Integer> languageResMap;
    /**
     * Parsed string entries of the XML resource whose ID is held in keyValueResId.
     */
    private Map<String, String> keyValue;
    private int keyValueResId;

    /**
     * Constructor
     *
     * @param mContext      get package context from
     */
    public LanguagePreferences(Context mContext) {
        this(mContext, null);
    }

    /**
     * Besides returning the stored name, this overwrites the static language field that
     * getInstanse and isLanguageChange compare against.
     */
    public static String getDefaulLanguage(Context context) {
        language = new PreferencesWrapper(context).getPreferenceStringValue("LanguagePreferenceslanguage");
        return language;
    }

    public static void setLanguage(Context context, String Language, String languageFlag) {
        // Both values go to the base preference file under fixed keys; getDefaulLanguage reads the
        // language back, but nothing in this class reloads the flag.
        PreferencesWrapper pref = new PreferencesWrapper(context);
        pref.setPreferenceStringValue("LanguagePreferenceslanguage", Language);
        pref.setPreferenceStringValue("LanguagePreferenceslanguageFlag", languageFlag);
        // The singleton is dropped so the next getInstanse opens the new language's preference
        // file.
        LanguagePreferences.language = Language;
        LanguagePreferences.languageFlag = languageFlag;
        languagePreferencesWrapper = null;
    }

    private LanguagePreferences(Context mContext, String defaltlanguage) {
        super(mContext); // required

        String strLanguage = defaltlanguage;
        // A null or empty argument falls back to the stored language, so each language gets its
        // own SharedPreferences file named after it.
        if (TextUtils.isEmpty(strLanguage)) {
            strLanguage = getDefaulLanguage(mContext);
        }
        this.setPrefs(this.mContext.getSharedPreferences(strLanguage,
                Context.MODE_PRIVATE)); // Take normal preferences

    }

    public static LanguagePreferences getInstanse(Context context, String defaltlanguage) {
        // The instance is rebuilt whenever the requested language differs from the static
        // language. The constructor leaves that field unchanged, so repeated calls with another
        // language build a new instance each time.
        if (languagePreferencesWrapper == null) {
            languagePreferencesWrapper = new LanguagePreferences(context, defaltlanguage);
        } else {
            if (!TextUtils.equals(defaltlanguage, language)) {
                languagePreferencesWrapper = new LanguagePreferences(context, defaltlanguage);
            }
        }
        return languagePreferencesWrapper;
    }

    public static LanguagePreferences getInstanse(Context context) {
        // Reading the stored language also refreshes the static field, so the comparison matches
        // and the current instance is reused.
        return getInstanse(context, getDefaulLanguage(context));
    }

    private static String reg1 = "^[a-zA-Z_$][a-zA-Z0-9_]*";    //key值不能用数字和特殊字符开头
    private static String reg2 = "[^a-zA-Z_0-9]";     //除了下划线都不能用
    private static String reg3 = "[^a-zA-Z_$]";     //key值开头不允许的字符

    /**
     * The in-memory map keeps every registration for this instance, but the preference holds only
     * the last language#id pair, so after a restart at most one language is known.
     */
    public void addLanguageResInfo(String language, Integer xmlResId) {
        if (languageResMap == null) {
            languageResMap = new HashMap<String, Integer>();
        }
        languageResMap.put(language, xmlResId);

        PreferencesWrapper.getInstanse(getContext()).setPreferenceStringValue("languageinfo", language + "#" + xmlResId);
    }

    public boolean isLanguageChange() {
        // Compares the device locale's language code, such as "en", with the static language. A
        // stored "zh" against "en" reports a change, and so does a language that was never set.
        Locale locale = getContext().getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        return isLanguageChange(language);
    }

    public boolean isLanguageChange(String nowLanguage) {
        if (this.language == null || !this.language.equals(nowLanguage)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Receivers registered for INTENT_LANGUAGE_CHANGE get this broadcast, which carries no extras.
     */
    public static void sendLanguageChange(Context context) {
        Intent intent = new Intent(INTENT_LANGUAGE_CHANGE);
        context.sendBroadcast(intent);
    }


    public String getLocaleLanguage(Context context) {
        Locale local = context.getResources().getConfiguration().locale;
        String language = local.getLanguage();
        return language;
    }

    protected Map<String, Integer> getLanguageResMap() {
        if (languageResMap == null) {
            languageResMap = new HashMap<String, Integer>();
            // Rebuilt lazily from the string saved by addLanguageResInfo, split at "#" into
            // language and resource ID; the second part must be a whole number or Integer.valueOf
            // throws.
            String strLanguageResMap = PreferencesWrapper.getInstanse(getContext()).getPreferenceStringValue("languageinfo");
            if (strLanguageResMap != null) {
                String[] p = strLanguageResMap.split("#");
                languageResMap.put(p[0], Integer.valueOf(p[1]));
            }
        }
        return languageResMap;
    }

    @Override
    public String getPreferenceStringValue(String key) {
        // Lookup order is the key plus languageFlag (or "_en" without a flag), then the bare key,
        // then the registered XML resource or the app's string resources. For key "title" with no
        // flag, the first try is "title_en".
        String value = null;

        //先去获取已经加载好的语言值 key = key + languageFlag 的key值
        if (languageFlag != null) {
            value = super.getPreferenceStringValue(key + languageFlag);
        } else {
            value = super.getPreferenceStringValue(key + "_en");
        }

        //如果上面没获取到值　再以原key值获取
        if (value == null) {
            value = super.getPreferenceStringValue(key);
        }

        //如果上面也没获取到值  在根据不同语言资源文件获取资源
        if (value == null) {
            //采用多语言
            Map<String, Integer> resMap = getLanguageResMap();
            // This branch returns resovledLanguage's result directly, so a key missing from the
            // XML comes back as null and skips the empty-string default below.
            if (resMap.containsKey(language)) {
                int resourceId = resMap.get(language);
                return resovledLanguage(resourceId, key); //指定的语言
            } else {
                // Looks up a string resource whose name equals the key in the package held by
                // defPackage. getIdentifier gives 0 when there is none, which leaves value null.
                try {
                    // default application language
                    int stringId = mContext.getResources().getIdentifier(key,
                            "string", defPackage);
                    if (stringId > 0) {
                        value = mContext.getResources().getString(stringId);
                    }
                } catch (Exception e) {
                    value = "";
                }
            }
        }

        return (value != null ? value : "");
    }

    //解析资源文件数据  keyValue Map 保存每次的语言key值
    public String resovledLanguage(int resourceId, String key) {
        // The parser is opened on every call, even when the map is already filled, and is closed
        // at the end.
        XmlResourceParser parser = mContext.getResources().getXml(
                resourceId);

        // Switching to another resource discards the previous map, so alternating between two
        // resources reparses each one every time.
        if (keyValue == null || keyValueResId != resourceId) {
            keyValue = new HashMap<String, String>();
            keyValueResId = resourceId;
        }

        // Parsed once per resourceId; another resourceId starts a new map.
        if (keyValue.isEmpty()) {
            // If parsing fails midway, the entries read so far stay in the map; since the map is
            // no longer empty, they are not reparsed.
            try {
                while (parser.getEventType() != XmlPullParser.END_DOCUMENT) {
                    if (parser.getEventType() == XmlPullParser.START_TAG) {
                        if (parser.getName().equals("string")) {
                            // The first attribute's value is used as the key whatever that
                            // attribute is called, so the name attribute must come first on each
                            // string tag.
                            String keyAttribuName = parser.getAttributeName(0);
                            String keyAttribuValue = parser.getAttributeValue(null, keyAttribuName);
                            // nextText moves the parser onto the end tag, and the next() below
                            // then moves past it.
                            String valueText = parser.nextText();
                            if (valueText.contains("\\")) {  //检测资源文件中配置的换行等内容的、"\"的转义符
                                // Removes every backslash, so text written as It\'s is stored as
                                // It's.
                                valueText = valueText.replace("\\", "");
                            }
                            keyValue.put(keyAttribuValue, valueText);
                        }
                    }
                    parser.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        parser.close();

        String value = keyValue.get(key);
        return value;
    }


    /**
     * minetia 组装key
     */
    public static String checkKey(String key) {
        //组装key
        String newKey = key;
        // Keys that start with a letter, underscore or $ and continue with letters, digits or
        // underscores are returned untouched. For any other key, other characters are blanked,
        // leading characters that cannot start a key are dropped and the blanks are removed. For
        // example, in "1st-item" the hyphen becomes a space ("1st item"), the leading 1 is
        // stripped, and removing the space gives "stitem".
        Pattern p1, p2, p3;
        Matcher m1, m2, m3;
        p1 = Pattern.compile(LanguagePreferences.reg1);
        p2 = Pattern.compile(LanguagePreferences.reg2);
        p3 = Pattern.compile(LanguagePreferences.reg3);

        m1 = p1.matcher(key);
        if (!m1.matches()) {
            // Scans indices 1 to the end, and replace() then swaps every copy of that
            // character, ends included.
            for (int i = 1; i < key.length(); i++) {
                String c = key.substring(i, i + 1);
                m2 = p2.matcher(c);
                if (m2.matches()) {
                    newKey = newKey.replace(c, " ");
                }
            }
            // Spaces from the first pass also fail reg3, so leading blanks go too; a key made only
            // of digits, such as "123", ends up empty.
            while (!newKey.isEmpty()) {
                String c = newKey.substring(0, 1);
                m3 = p3.matcher(c);
                if (m3.matches()) {
                    newKey = newKey.substring(1, newKey.length());
                } else {
                    break;
                }
            }
            if (newKey.contains(" ")) {
                newKey = newKey.replace(" ", "");
            }
            key = newKey;
            return key;
        }
        return key;
    }


    /**
     * minetia 组装生成native需要的String value值
     */
    public static String checkValue(String value, boolean androidXml) {
        // Turns iOS %@ into %s and, when two or more % signs are present, numbers each %s and %d
        // by position; with androidXml it also escapes newlines and apostrophes. For example, "Hi
        // %@, %d new" becomes "Hi %1$s, %2$d new".
        String reg = ".*[%][sd].*";
        String regx;
        int count = 0;

        //替换IOS格式的占位符
        if (value.contains("%@")) {
            value = value.replace("%@", "%s");
        }
        //替换换行
        if(androidXml){
            if (value.contains("\n")) {
                value = value.replace("\n", "\\n");
            }
        }

        // Without DOTALL the dots stop at line breaks, so when androidXml is false a value that
        // still holds a newline fails the whole-string match and its placeholders stay unnumbered.
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(value);
        if(m.matches()) {
            //获取%总个数
            for (int j = 0; j < value.length(); j++) {
                String c = value.substring(j, j + 1);
                if(c.equals("%")){
                    count++;
                }
            }

            // The count includes every % sign, even ones not followed by s or d, so "50% off %s"
            // counts two and becomes "50% off %1$s", while a lone %s is left as is.
            if (count > 1) {
                Matcher pm = Pattern.compile("%([sd])").matcher(value);
                StringBuffer sb = new StringBuffer();
                int i = 1;
                while (pm.find()) {
                    // \\$ yields a literal $ in the replacement; each %s or %d is numbered in
                    // order.
                    pm.appendReplacement(sb, "%" + i++ + "\\$$1");
                }
                pm.appendTail(sb);
                value = sb.toString();
            }
        }
        //判断是否包含"'" 增加转义符，否则在xml中不显示
        if(androidXml) {
            if (value.contains("'")) {
                // An apostrophe becomes \' so don't is stored as don\'t.
                value = value.replace("'", "\\'");
            }
        }
        return value;
    }



    /**
     * 清空已获取的国家和地区列表
     */
    public void clearAllCountries() {
        if (mAllCountries != null) {
            mAllCountries.clear();
        }
    }

    /**
     * 获取所有的国家和地区，并把名字转换成可用的国家名字，转换成拼音和首字母，并排序
     */
    public ArrayList<Country> getAllCountries(Context context) {
        // The list is cached per instance and rebuilt only while it is empty, for example after
        // clearAllCountries.
        if (mAllCountries == null) {
            mAllCountries = new ArrayList<Country>();
        }

        if (mAllCountries.isEmpty()) {
            Locale[] locale = Locale.getAvailableLocales();
            ArrayList<String> countries = new ArrayList<String>();
            HashMap<String, String> countryMap = new HashMap<String, String>();

            // 由系统获取所有的国家和地区
            for (Locale loc : locale) {
                //获取可读国家名
                String c = loc.getDisplayCountry();
                // Duplicates are judged by display name in the default locale, so when two codes
                // share a name only the first locale's code enters the map.
                if (c.length() > 0 && !countries.contains(c)) {
                    countries.add(c);
                    //KEY对应国家码
                    countryMap.put(loc.getCountry().trim(), loc.getDisplayCountry());
                }
            }

            countries.clear();

            // Each entry must hold a comma, as in "86,CN". The part after it is trimmed and
            // matched against the locale codes, codes the system lacks are skipped, and the
            // dialling code is kept untrimmed.
            String[] rl = context.getResources().getStringArray(R.array.CountryCodes);

            for (String s : rl) {
                //s 格式为 86,CN
                //0 对应phoneZip
                //1 对应国家码
                String[] ss = s.split(",");
                String key = ss[1].trim();
                if (countryMap.containsKey(key)) {
                    Country country = new Country();
                    country.phoneZip = ss[0];
                    country.countryZip = key;
                    //countryMap.get(key)获取国家名
                    country.countryName = countryMap.get(key);
                    mAllCountries.add(country);
                }
            }

            countryMap.clear();

            // Pinyin and sorting run on the calling thread before this method returns.
            new Thread(
                    new Runnable() {

                        @Override
                        public void run() {
                            // charAt(0) requires a non-empty pinyin for every country name.
                            for (Country country : mAllCountries) {
                                // 把国家名字转换成拼音
                                country.pinyingName = BaseUtils.getPinYin(country.countryName);
                                // 获取首字母
                                country.firstChar = String.valueOf(country.pinyingName.charAt(0));
                            }
                            Collections.sort(mAllCountries, new Comparator<Country>() {
                                @Override
                                public int compare(Country object1, Country object2) {
                                    // String.compareTo orders by UTF-16 values, so the order is
                                    // case-sensitive.
                                    return object1.pinyingName.compareTo(object2.pinyingName);
                                }
                            });
                        }
                    }
            ).run();
        }
        return mAllCountries;
    }
}
