package app.zenvadex;

import java.util.Calendar;
import java.util.Date;

public final class DayComparator {
   public static final DayComparator instance = new DayComparator();

   private DayComparator() {
   }

   /**
    * Returns 1 when time falls on the day before now, 0 on the same day and -1 otherwise. The day
    * of the year is compared together with the year, so crossing a year boundary still works.
    */
   public static final int relativeDayCode(long time, Date now) {
      Calendar yesterday = Calendar.getInstance();
      yesterday.setTime(now);
      yesterday.add(Calendar.DAY_OF_YEAR, -1);
      Calendar cal = Calendar.getInstance();
      cal.setTime(new Date(time));
      Calendar today = Calendar.getInstance();
      today.setTime(now);
      return yesterday.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR) && yesterday.get(Calendar.YEAR) == cal.get(Calendar.YEAR) ? 1 : (today.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && today.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && today.get(Calendar.DAY_OF_YEAR) == cal.get(Calendar.DAY_OF_YEAR) ? 0 : -1);
   }
}
