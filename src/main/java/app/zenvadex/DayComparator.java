package app.zenvadex;

import java.util.Calendar;
import java.util.Date;

public final class DayComparator {
   public static final DayComparator instance = new DayComparator();

   private DayComparator() {
   }

   /**
    * Returns 1 when time falls on the day before now, 0 on the same day and -1 otherwise. Field 6
    * is DAY_OF_YEAR and field 1 is YEAR, so crossing a year boundary still works.
    */
   public static final int relativeDayCode(long time, Date now) {
      Calendar yesterday = Calendar.getInstance();
      yesterday.setTime(now);
      yesterday.add(6, -1);
      Calendar cal = Calendar.getInstance();
      cal.setTime(new Date(time));
      Calendar today = Calendar.getInstance();
      today.setTime(now);
      return yesterday.get(6) == cal.get(6) && yesterday.get(1) == cal.get(1) ? 1 : (today.get(1) == cal.get(1) && today.get(1) == cal.get(1) && today.get(6) == cal.get(6) ? 0 : -1);
   }
}
