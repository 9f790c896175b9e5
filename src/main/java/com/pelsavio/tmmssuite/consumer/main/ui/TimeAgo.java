/*
 * Turns a single-entry map into an item ID plus an elapsed amount and unit, and renders the amount
 * as a localized singular or plural phrase. fromMap either reads a month count directly or
 * computes the time since a stored millisecond timestamp, keeping the largest non-zero unit among
 * months, days, hours and minutes. formatAgo turns the unit code into an ordinal through
 * OrdinalMapper and picks the matching pair of string resources.
 */
package com.pelsavio.tmmssuite.consumer.main.ui;

import android.content.Context;
import android.content.res.Resources;

import com.pelsavio.tmmspersonal.jp.googleplayversion.R;
import enums.OrdinalMapper;
import logging.AppLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public final class TimeAgo {
    public final int id;
    public final int amount;
    /**
     * Unit codes set by fromMap: 1 for minutes, 2 for hours, 3 for days, 4 for months.
     */
    public final int unit;

    static {
        AppLog.getLogTag(TimeAgo.class);
    }

    public TimeAgo(int id, int amount, int unit) {
        this.id = id;
        this.amount = amount;
        this.unit = unit;
    }

    /**
     * Returns null for a null map, a negative number in either part, or text that does not parse
     * as a number.
     */
    public static TimeAgo fromMap(HashMap hashMap, boolean isAppTimestamp) {
        if (hashMap == null) {
            return null;
        }
        // Only the first key is used and further entries are ignored; an empty map throws here,
        // outside the NumberFormatException handlers.
        String key = (String) hashMap.keySet().toArray()[0];
        String value = (String) hashMap.get(key);
        // In this mode the key is the month count and the value is the item ID, so {"3":"7"} gives
        // item 7 with an amount of 3 months.
        if (isAppTimestamp) {
            try {
                int months = Integer.parseInt(key);
                if (months < 0) {
                    return null;
                }
                int itemId = Integer.parseInt(value);
                if (itemId < 0) {
                    return null;
                }
                return new TimeAgo(itemId, months, 4);
            } catch (NumberFormatException e) {
                return null;
            }
        }
        try {
            int itemId = Integer.parseInt(key);
            if (itemId < 0) {
                return null;
            }
            long timestamp = Long.parseLong(value);
            if (timestamp < 0) {
                return null;
            }
            long time = new Date().getTime();
            long elapsed = time - timestamp;
            new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(Long.valueOf(timestamp));
            new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(Long.valueOf(time));
            // A month is taken as 30 days (2,592,000,000 ms). Days are counted within the leftover
            // part of a month, hours within the leftover part of a day, and minutes within the
            // leftover part of an hour.
            int months = (int) (elapsed / 2592000000L);
            int days = (int) ((elapsed % 2592000000L) / 86400000);
            int hours = (int) ((elapsed % 86400000) / 3600000);
            int minutes = (int) ((elapsed % 3600000) / 60000);
            // A zero timestamp is reported as 12 months, whatever difference was computed.
            if (timestamp == 0) {
                return new TimeAgo(itemId, 12, 4);
            }
            // Example: 90,000,000 ms elapsed gives 0 months, 1 day, 1 hour and 0 minutes, so the
            // result is 1 day. Under a minute, or a timestamp in the future, which makes every
            // part negative, reports 1 minute.
            if (months > 0) {
                return new TimeAgo(itemId, months, 4);
            }
            if (days > 0) {
                return new TimeAgo(itemId, days, 3);
            }
            if (hours > 0) {
                return new TimeAgo(itemId, hours, 2);
            }
            return minutes > 0 ? new TimeAgo(itemId, minutes, 1) : new TimeAgo(itemId, 1, 1);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static String formatPlural(Context context, int singularRes, int pluralRes, int count, Object... args) {
        Resources resources = context.getResources();
        // A count of 1 picks the singular resource, and any other count, including 0, picks the
        // plural one; args then fill the chosen template.
        return String.format(count == 1 ? resources.getString(singularRes) : resources.getString(pluralRes), args);
    }

    public final String formatAgo(Context context) {
        int ordinal = OrdinalMapper.ordinal(this.unit);
        int i = this.amount;
        // Ordinals 0 to 3 select the minute, hour, day or month strings; any other ordinal returns
        // null.
        switch (ordinal) {
            case 0:
                return formatPlural(context, R.string.minute_singular, R.string.minute_plural, i, Integer.valueOf(i));
            case 1:
                return formatPlural(context, R.string.hour_singular, R.string.hour_plural, i, Integer.valueOf(i));
            case 2:
                return formatPlural(context, R.string.day_singular, R.string.day_plural, i, Integer.valueOf(i));
            case 3:
                return formatPlural(context, R.string.month_singular, R.string.month_plural, i, Integer.valueOf(i));
            default:
                return null;
        }
    }

    @Override
    public final String toString() {
        return this.id + " in " + this.amount + " " + com.google.android.gms.internal.measurement.a_2.z(this.unit);
    }
}
