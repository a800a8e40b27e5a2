/*
 * Holds one job's recurrence schedule (a type code, two dates, four interval counts, a week-start
 * day and three masks) and turns it into tagged output. Values arrive through the setters or the
 * eleven-argument constructor and are stored as given, with no checks. toCifString passes each
 * field, with its own one-letter tag, to the inherited addCifTag in a fixed order, and formats
 * both dates to the minute. equals compares every field, using Utilities.isEqualNoMS for the
 * dates, and hashCode sums only the int fields, so objects that are equal still hash alike.
 */
package com.lanretro.esm.jcif;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

	public class CifRecur extends CifObject
	{
		/**
		 * Recurrence kind. The RECUR_ constants below are the values offered for it, and it is
		 * written out unchanged under tag 'I'.
		 */
		int recurringType;

		/**
		 * The no-argument constructor leaves this null. It must be set before toCifString runs,
		 * because that method calls getTime on it.
		 */
		Date startRecurringDateTime;

		/**
		 * The no-argument constructor sets this to the moment of construction. It is formatted
		 * under tag 'K'.
		 */
		Date startTime;

		/**
		 * Interval counts, each emitted as-is under its own tag from 'L' to 'O'. No range is
		 * enforced on them.
		 */
		int monthInterval;
		int weekInterval;
		int dayInterval;
		int hourInterval;

		/**
		 * Passed unchanged under tag 'P'. No day numbering is checked here.
		 */
		int dayOfWeekStart;

		/**
		 * Masks are kept as plain ints and handed to addCifTag as they are. No bit layout is
		 * checked in this class.
		 */
		int dayOfWeekMask;
		int dayOfMonthMask;
		int monthOfYearMask;

		/**
		 * One-letter tags that label the output of toCifString, one per field, running from 'I' to
		 * 'S' across the eleven fields.
		 */
		static final char T_JOB_RECUR_TYPE = 'I';
		static final char T_JOB_RECURRING_TIME = 'J';
		static final char T_JOB_RECUR_START_TIME = 'K';


		static final char T_JOB_MONTHINTERVAL = 'L';

		static final char T_JOB_WEEKINTERVAL = 'M';

		static final char T_JOB_DAYINTERVAL = 'N';

		static final char T_JOB_HOURINTERVAL = 'O';


		static final char T_JOB_DAYOFWEEKSTART = 'P';

		static final char T_JOB_DAYOFWEEKMASK = 'Q';

		static final char T_JOB_DAYOFMONTHMASK = 'R';

		static final char T_JOB_MONTHOFYEARMASK = 'S';



		/**
		 * Candidate values for recurringType. Nothing in this class checks that the stored value
		 * is one of them.
		 */
		public static final int RECUR_NONE = 0;
		public static final int RECUR_HOURLY = 128;
		public static final int RECUR_DAILY1 = 64;
		public static final int RECUR_DAILY2 = 48;
		public static final int RECUR_WEEKLY = 48;

		public static final int RECUR_MONTHLY1 = 12;
		public static final int RECUR_MONTHLY2 = 56;

		public static final int RECUR_YEARLY1 = 7;
		public static final int RECUR_YEARLY2 = 51;



		public void setRecurringType(int p_RecurringType) {recurringType = p_RecurringType;}

		public void setStartRecurringDateTime(Date p_StartRecurringDateTime) {startRecurringDateTime = p_StartRecurringDateTime;}
		public void setStartTime(Date p_StartTime) {startTime = p_StartTime;}

		public void setMonthInterval(int p_MonthInterval) {monthInterval = p_MonthInterval;}
		public void setWeekInterval(int p_WeekInterval) {weekInterval = p_WeekInterval;}
		public void setDayInterval(int p_DayInterval) {dayInterval = p_DayInterval;}
		public void setHourInterval(int p_HourInterval) {hourInterval = p_HourInterval;}

		public void setDayOfWeekStart(int p_DayOfWeekStart) {dayOfWeekStart = p_DayOfWeekStart;}

		public void setDayOfWeekMask(int p_DayOfWeekMask) {dayOfWeekMask = p_DayOfWeekMask;}
		public void setDayOfMonthMask(int p_DayOfMonthMask) {dayOfMonthMask = p_DayOfMonthMask;}
		public void setMonthOfYearMask(int p_MonthOfYearMask) {monthOfYearMask = p_MonthOfYearMask;}


		public int getRecurringType() {return recurringType;}

		public Date getStartRecurringDateTime() {return startRecurringDateTime;}
		public Date getStartTime() {return startTime;}

		public int getMonthInterval() {return monthInterval;}
		public int getWeekInterval() {return weekInterval;}
		public int getDayInterval() {return dayInterval;}
		public int getHourInterval() {return hourInterval;}

		public int getDayOfWeekStart() {return dayOfWeekStart;}

		public int getDayOfWeekMask() {return dayOfWeekMask;}
		public int getDayOfMonthMask() {return dayOfMonthMask;}
		public int getMonthOfYearMask() {return monthOfYearMask;}



		/**
		 * Only startTime gets a value here. The ints stay 0 and startRecurringDateTime stays null.
		 */
		public CifRecur()
		{
			startTime = new Date();
		}

		/**
		 * Stores every argument as given. The Date references are kept, not copied, so later
		 * changes to a passed Date show through here.
		 */
		public CifRecur(int p_RecurringType,

						Date p_StartRecurringDateTime,
						Date p_StartTime,

						int p_MonthInterval,
						int p_WeekInterval,
						int p_DayInterval,
						int p_HourInterval,

						int p_DayOfWeekStart,

						int p_DayOfWeekMask,
						int p_DayOfMonthMask,
						int p_MonthOfYearMask



				)
		{
			recurringType = p_RecurringType;
			startRecurringDateTime	= p_StartRecurringDateTime;
			startTime				= p_StartTime;

			monthInterval			= p_MonthInterval;
			weekInterval			= p_WeekInterval;
			dayInterval				= p_DayInterval;
			hourInterval			= p_HourInterval;

			dayOfWeekStart			= p_DayOfWeekStart;

			dayOfWeekMask			= p_DayOfWeekMask;
			dayOfMonthMask			= p_DayOfMonthMask;
			monthOfYearMask			= p_MonthOfYearMask;
		}

		/**
		 * Dumps each field on its own indented line to standard output, with dates in
		 * Date.toString form.
		 */
		public void print()
		{
			System.out.println("    RecurringType:          " + recurringType);
			System.out.println("    StartRecurringDateTime: " + startRecurringDateTime);
			System.out.println("    StartTime:              " + startTime);

			System.out.println("    MonthInterval:          " + monthInterval);
			System.out.println("    WeekInterval:           " + weekInterval);
			System.out.println("    DayInterval:            " + dayInterval);
			System.out.println("    HourInterval:           " + hourInterval);

			System.out.println("    DayOfWeekStart:         " + dayOfWeekStart);

			System.out.println("    DayOfWeekMask:          " + dayOfWeekMask);
			System.out.println("    DayOfMonthMask:         " + dayOfMonthMask);
			System.out.println("    MonthOfYearMask:        " + monthOfYearMask);
		}

		public void toCifString(StringBuffer buffer)
		{
			// A new formatter is built on each call because SimpleDateFormat holds internal state.
			// The pattern stops at minutes, so seconds and milliseconds are dropped, and it uses
			// the default time zone.
			DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

			addCifTag(T_JOB_RECUR_TYPE, recurringType,buffer);

			// A date whose millisecond value is 0 or negative, such as new Date(0), is written as
			// "(none)" instead of being formatted.
			addCifTag(T_JOB_RECURRING_TIME,
					startRecurringDateTime.getTime() > 0 ? dateFormat.format(startRecurringDateTime) : "(none)",buffer);

			addCifTag(T_JOB_RECUR_START_TIME,
					startTime.getTime() > 0 ? dateFormat.format(startTime) : "(none)",buffer);

			// The call order here sets the order of the tags in the buffer.
			addCifTag(T_JOB_MONTHINTERVAL, monthInterval,buffer);
			addCifTag(T_JOB_WEEKINTERVAL,  weekInterval,buffer);
			addCifTag(T_JOB_DAYINTERVAL,   dayInterval,buffer);
			addCifTag(T_JOB_HOURINTERVAL,  hourInterval,buffer);

			addCifTag(T_JOB_DAYOFWEEKSTART, dayOfWeekStart,buffer);

			addCifTag(T_JOB_DAYOFWEEKMASK,   dayOfWeekMask,buffer);
			addCifTag(T_JOB_DAYOFMONTHMASK,  dayOfMonthMask,buffer);
			addCifTag(T_JOB_MONTHOFYEARMASK, monthOfYearMask,buffer);
		}

		/**
		 * Uses the same labels as print, but joins them into one string with no line separators.
		 */
		public String toString ()
		{
			StringBuffer buffer = new StringBuffer();
			buffer.append("    RecurringType:          " + recurringType);
			buffer.append("    StartRecurringDateTime: " + startRecurringDateTime);
			buffer.append("    StartTime:              " + startTime);

			buffer.append("    MonthInterval:          " + monthInterval);
			buffer.append("    WeekInterval:           " + weekInterval);
			buffer.append("    DayInterval:            " + dayInterval);
			buffer.append("    HourInterval:           " + hourInterval);

			buffer.append("    DayOfWeekStart:         " + dayOfWeekStart);

			buffer.append("    DayOfWeekMask:          " + dayOfWeekMask);
			buffer.append("    DayOfMonthMask:         " + dayOfMonthMask);
			buffer.append("    MonthOfYearMask:        " + monthOfYearMask);

			return buffer.toString();
		}

		/**
		 * Requires exactly the same class, so an instance of a subclass never equals a CifRecur.
		 */
		public boolean equals (Object obj)
		{
			if (this == obj)
			{
				return true;
			}
			if (obj == null || getClass() != obj.getClass())
			{
				return false;
			}
			CifRecur cifRecur = (CifRecur) obj;
			// All eleven fields must match. The two dates go through Utilities.isEqualNoMS and the
			// ints are compared with ==.
			if (recurringType == cifRecur.recurringType
					&& Utilities.isEqualNoMS (startRecurringDateTime, cifRecur.startRecurringDateTime)
					&& Utilities.isEqualNoMS (startTime, cifRecur.startTime)
					&& monthInterval == cifRecur.monthInterval
					&& weekInterval == cifRecur.weekInterval
					&& dayInterval == cifRecur.dayInterval
					&& hourInterval == cifRecur.hourInterval
					&& dayOfWeekStart == cifRecur.dayOfWeekStart
					&& dayOfWeekMask == cifRecur.dayOfWeekMask
					&& dayOfMonthMask == cifRecur.dayOfMonthMask
					&& monthOfYearMask == cifRecur.monthOfYearMask)
			{
				return true;
			}
			return false;
		}

		/**
		 * Sums the nine int fields and leaves out both dates. Equal objects still hash alike,
		 * because equals requires every int to match. Example: type 64 with dayInterval 1 and
		 * everything else 0 gives 65. A large sum wraps around, which does no harm to hashing.
		 */
		public int hashCode ()
		{
			return (int) (recurringType +  monthInterval + weekInterval +
						  dayInterval +  hourInterval + dayOfWeekStart +
						  dayOfWeekMask + dayOfMonthMask + monthOfYearMask
						 );
		}

	}
