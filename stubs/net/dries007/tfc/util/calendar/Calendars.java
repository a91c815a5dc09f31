// Stand-in for TerraFirmaCraft's Calendars: one calendar, answering from what the run sets.
package net.dries007.tfc.util.calendar;

import net.minecraft.world.level.Level;

public final class Calendars {
    public static int daysInMonth = 8;
    public static long calendarTicks;

    private static final ICalendar CALENDAR = new ICalendar() {
        @Override public int getCalendarDaysInMonth() { return daysInMonth; }

        @Override public long getCalendarTicks() { return calendarTicks; }
    };

    public static ICalendar get(Level level) { return CALENDAR; }
}
