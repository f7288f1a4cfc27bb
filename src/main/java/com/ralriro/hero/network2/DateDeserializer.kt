/*
 * Gson calls deserialize for each Date value. It tries the three patterns in order, returns the
 * first that parses, and fails only when none does.
 */
package com.ralriro.hero.network2

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Reads the server's date strings: "yyyy-MM-dd HH:mm:ss" as DateUtils reads them, the same with a
 * "T" between date and time, or a date alone. Like DateUtils.parseDateTime, in the device's zone.
 */
class DateDeserializer : JsonDeserializer<Date> {

    private val formats = arrayOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd")

    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Date {
        val text = json.asString
        for (format in formats) {
            try {
                // parse(String) may stop before the end of the text, so the date-only pattern must
                // stay last, or it would accept full date-times and drop their time. Parsing is
                // lenient, so out-of-range fields roll over instead of failing.
                return SimpleDateFormat(format, Locale.US).parse(text)!!
            } catch (e: ParseException) {
                // try the next format
            }
        }
        throw JsonParseException("Unparseable date: $text")
    }
}
