/*
 * Provides date helpers that convert between Date, epoch milliseconds and strings, using a
 * SimpleDateFormat pattern chosen by the caller, and also read fields of the current calendar.
 * Every call builds its own SimpleDateFormat or Calendar in the default locale and time zone, so
 * no formatter state is shared between calls. The conversions chain into one another: long2String
 * goes through long2Date, which formats the value and then parses it back. string2Date returns
 * null when parsing fails and string2Long maps that null to 0, while dateToWeek, dateToYear and
 * dateToDay let ParseException escape. Members without @JvmStatic or @JvmField are reached from
 * Java through DateUtil.INSTANCE.
 */
package com.minetra.recordscreennew.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

object DateUtil {
    val FORMAT_TYPE_DAY = "dd"

    @JvmStatic
    fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }

    @JvmStatic
    fun getCurrentDateStr(formatType: String): String {
        val date = Date()
        val sdf =  SimpleDateFormat(formatType)
        return  sdf.format(date)
    }
    /**
     * Date --> long
     *
     * @param date   Date
     * @return long
     */
    @JvmStatic
    fun date2Long(date: Date): Long {
        return date.getTime()
    }
     @JvmStatic
    fun date2String(date: Date?, formatType: String): String {
        return SimpleDateFormat(formatType).format(date)
    }

    /**
     * long转换为Date时间格式
     */
    @JvmStatic
    fun long2Date(time: Long, formatType: String):Date? {
        // Formatting and then reparsing keeps only the fields in the pattern. For example, with
        // "HH:mm" a time of 14:37:52 comes back as 14:37 on 1970-01-01 in local time.
        val oldDate = Date(time)
        val dateStr: String = date2String(oldDate, formatType)
        return string2Date(dateStr, formatType)
    }

    /**
     * long转换为String的时间
     */
    @JvmStatic
    fun long2String(time: Long, formatType: String): String {
        val date: Date? = long2Date(time, formatType)
        return date2String(date, formatType)
    }

    /**
     * String转换为Date，解析失败时返回 null
     */
    @JvmStatic
    fun string2Date(strTime:String, formatType:String): Date? {
        val format = SimpleDateFormat(formatType)
        var date:Date? = null
        try {
            // parse reads from the start of the string and throws only when that start does not
            // match the pattern.
            date = format.parse(strTime)
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return date
    }

    /**
     * String转换为long的时间
     */
    fun string2Long(strTime: String, formatType: String): Long {
        val date = string2Date(strTime, formatType) // String类型转成date类型
        // Returning 0 makes a failed parse look the same as an input that is exactly the epoch.
        return if (date == null) {
            0
        } else {
            date2Long(date) // date类型转成long类型
        }
    }

    /**
     * 把日期转为星期
     */
    @Throws(ParseException::class)
    fun dateToWeek(datetime: String, formatType: String): String {
        val f = SimpleDateFormat(formatType)
        val weekDays = mutableListOf("周日", "周一", "周二", "周三", "周四", "周五", "周六")
        val cal = Calendar.getInstance() // 获得一个日历
        val date = f.parse(datetime) // 指定一个日期
        cal.setTime(date)
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes weekDays.
        // For example, Wednesday is 4, which gives index 3 and "周三".
        var w = cal.get(Calendar.DAY_OF_WEEK) - 1 // 指示一个星期中的某天。
        if (w < 0) {
            w = 0
        }
        return weekDays[w]
    }

    @Throws(ParseException::class)
    fun dateToYear(datetime: String, formatType: String): Int {
        val f = SimpleDateFormat(formatType)
        val cal = Calendar.getInstance() // 获得一个日历
        val date = f.parse(datetime) // 指定一个日期
        cal.setTime(date)
        var w = cal.get(Calendar.YEAR) // 年份
        if (w < 0) {
            w = 2018
        }
        return w
    }

    @Throws(ParseException::class)
    fun dateToDay(datetime: String, formatType: String): Int {

        val f = SimpleDateFormat(formatType)
        val cal = Calendar.getInstance() // 获得一个日历
        val date = f.parse(datetime) // 指定一个日期
        cal.setTime(date)
        var w = cal.get(Calendar.DAY_OF_MONTH) // 月中的某天
        if (w < 0) {
            w = 1
        }
        return w
    }

    /**
     * 获取当前年份
     */
    @JvmStatic

    fun getYear(): Int {
        val cd: Calendar = Calendar.getInstance()
        return cd.get(Calendar.YEAR)
    }

    /**
     * 获取当前月份
     */
    @JvmStatic

    fun getMonth(): Int {
        val cd: Calendar = Calendar.getInstance()
        // Calendar.MONTH is zero-based, so January is 0 and is returned as 1.
        return cd.get(Calendar.MONTH) + 1
    }

    /**
     * 获取当前月中的天
     */
    @JvmStatic

    fun getDay(): Int {
        val cd: Calendar = Calendar.getInstance()
        return cd.get(Calendar.DAY_OF_MONTH)
    }

    /**
     * 获取当前小时：24小时制
     */
    @JvmStatic

    fun getHour(): Int {
        val cd: Calendar = Calendar.getInstance()
        return cd.get(Calendar.HOUR_OF_DAY)
    }

    /**
     * 获取当前分钟
     */
    @JvmStatic

    fun getMinute(): Int {
        val cd: Calendar = Calendar.getInstance()
        return cd.get(Calendar.MINUTE)
    }

    /**
     * 获取当前周：一周中的第几天
     */

    fun getWeek(): Int {
        val cd: Calendar = Calendar.getInstance()
        // Returns the raw Calendar value from 1 to 7 with Sunday as 1, not the 0-based index that
        // dateToWeek uses.
        return cd.get(Calendar.DAY_OF_WEEK)
    }

    @JvmField
    val FORMAT_TYPE_1 = "yyyy年MM月dd日 HH:mm"  //定义日期格式
    val FORMAT_TYPE_2 = "MM/dd"  //定义日期格式
    val FORMAT_TYPE_3 = "yyyy年MM月dd日HH时mm分"  //定义日期格式
    val FORMAT_TYPE_4 = "MM/dd-HH:mm"  //定义日期格式
    val FORMAT_TYPE_5 = "dd MM.yyyy"  //定义日期格式
    val FORMAT_TYPE_6 = "dd/MM yyyy"  //定义日期格式
    val FORMAT_TYPE_7 = "MM.dd"  //定义日期格式
    @JvmField
    val FORMAT_TYPE_8 = "yyyy-MM-dd HH:mm"  //定义日期格式
    @JvmField
    val FORMAT_TYPE_MONTH = "MM.yyyy"
    @JvmField
    val FORMAT_TYPE_H_M = "HH:mm"
    @JvmField
    val FORMAT_TYPE_H_M_2 = "HH时mm分"
    @JvmField
    val FORMAT_TYPE_DATE = "yyyy-MM-dd"
    @JvmField
    val FORMAT_TYPE_DATE_2 = "yyyy年MM月dd日"
    @JvmField
    val FORMAT_TYPE_DATE_MM = "MM"
    @JvmField
    val FORMAT_TYPE_DATE_DD = "dd"
    @JvmField
    val FORMAT_TYPE_DATE_YYYY = "yyyy"
    @JvmField
    val FORMAT_TYPE_DATE2 = "yyyyMMdd"
    /**
     * Declared as var, so any caller can reassign this pattern, and the change applies to every
     * later reader.
     */
    @JvmField
    var FORMAT_TYPE_DATE3 = "yyyyMMddHHmmss"

}
