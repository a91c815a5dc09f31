// Stand-in for TerraFirmaCraft's ICalendar: the calendar's month length and its time in ticks.
package net.dries007.tfc.util.calendar;

public interface ICalendar {
    int getCalendarDaysInMonth();

    long getCalendarTicks();
}
