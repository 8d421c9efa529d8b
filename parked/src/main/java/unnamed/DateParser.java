/*
 * Turns a string into a Date. Null or empty input gives null. A /Date(n)/ wrapper or a bare
 * integer is read as epoch milliseconds through new Date(long). Any other text goes to
 * DateStringParser. Number and parse failures come back wrapped in RealmException.
 */
package unnamed;

import io.realm.exceptions.RealmException;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

public class DateParser {

    public static Pattern DATE_PATTERN = Pattern.compile("/Date\\((\\d*)(?:[+-]\\d*)?\\)/");
    public static Pattern NUMBER_PATTERN = Pattern.compile("-?\\d+");
    public static ParsePosition PARSE_POSITION = new ParsePosition(0);

    @Nullable
    public static Date parseDate(String dateString) {

        if (dateString == null || dateString.length() == 0) {
            return null;
        }

        Matcher matcher = DATE_PATTERN.matcher(dateString);
        // find() accepts the wrapper anywhere in the string: "/Date(1234-0500)/" yields group 1
        // "1234" and the offset is ignored.
        if (matcher.find()) {
            return new Date(Long.parseLong(matcher.group(1)));
        }

        matcher = NUMBER_PATTERN.matcher(dateString);
        // matches() needs the whole string to be digits with an optional minus, so "-42" becomes
        // new Date(-42).
        if (matcher.matches()) {
            try {
                return new Date(Long.parseLong(dateString));
            } catch (NumberFormatException e) {
                throw new RealmException(e.getMessage(), e);
            }
        }
        try {
            // A fresh position per call so each parse starts at the first character.
            return DateStringParser.parse(dateString, new ParsePosition(0));
        } catch (ParseException e) {
            throw new RealmException(e.getMessage(), e);
        }
    }
}
