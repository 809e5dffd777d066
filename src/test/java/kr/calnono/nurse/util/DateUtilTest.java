/*
 * Pins how DateUtil turns second counts and epoch milliseconds into display text, run under
 * Robolectric so app resources and the device locale apply. The clock tests format one fixed
 * afternoon time; the last repeats one under a Korean locale, where the AM/PM marker changes.
 */
package kr.calnono.nurse.util;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Rules of the time formats the screens and the widget show. */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {

    @Test
    public void secondsAreSplitIntoUnits() {
        // 3700 s is 1 h 1 min 40 s.
        assertEquals("61분 40초", DateUtil.getSecToTimeMS(3700, 0));
        // Style 1 zero-pads both parts of 65 s; style 3 yields an empty string.
        assertEquals("01:05", DateUtil.getSecToTimeMS(65, 1));
        assertEquals("01点 05分", DateUtil.getSecToTimeMS(65, 2));
        assertEquals("", DateUtil.getSecToTimeMS(65, 3));
        assertEquals("1", DateUtil.getSecToH(3700));
        // Minutes past the hour, in two digits: 3700 s is 1 min past the hour, and 59 s is 0.
        assertEquals("01", DateUtil.getSecToM2(3700));
        assertEquals("00", DateUtil.getSecToM2(59));
        // Total minutes, unpadded: 3700 / 60 = 61.
        assertEquals("61", DateUtil.getSecToM(3700));
        assertEquals("40", DateUtil.getSecToS(3700));
        assertEquals("1:5", DateUtil.getSecToTimeMS(65, "mm:ss"));
        // Hours do not wrap at a day: 90000 s is 25 h.
        assertEquals("25:00", DateUtil.getSecToHM(90000, 0));
    }

    @Test
    public void totalShowsSecondsOnlyUnderAnHour() {
        assertEquals("2분 5초", DateUtil.getSecToTimeFormatHMS(RuntimeEnvironment.getApplication(), 125));
        // 3725 s is 1 h 2 min 5 s, and the 5 s is dropped.
        assertEquals("1시간 2분", DateUtil.getSecToTimeFormatHMS(RuntimeEnvironment.getApplication(), 3725));
    }

    @Test
    public void clockUsesTheGivenPattern() {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, 7, 14, 5, 0);
        assertEquals("03.07", DateUtil.getCurrentTime(c.getTimeInMillis(), "MM.dd"));
        // hh is the 12-hour clock, so 14:05 shows as 02.
        assertEquals("02시 05분", DateUtil.getCurrentTime(c.getTimeInMillis(), "hh시 mm분"));
        assertEquals("PM 02:05", DateUtil.getCurrentTime(c.getTimeInMillis(), "a hh:mm"));
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void markerIsKoreanOnAKoreanDevice() {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MARCH, 7, 14, 5, 0);
        assertEquals("오후 02시 05분", DateUtil.getCurrentTime(c.getTimeInMillis(), "a hh시 mm분"));
    }
}
