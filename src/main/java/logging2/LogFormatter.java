/*
 * Formats java.util.logging records as one tab-separated line: level name, date and time, source
 * class, source method padded to 23 characters, thread ID and the localized message, then the
 * platform line separator. When the record carries a throwable, a label and its stack trace are
 * appended after that line. padRight is public and also pads the method column.
 */
package logging2;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class LogFormatter extends Formatter {

  private static final String LINE_SEPARATOR = System.getProperty("line.separator");

  /**
   * Returns the input unchanged when it is already at least size long; otherwise it appends size
   * minus length pad characters, so "run" padded to 6 gets three.
   */
  public static String padRight(String stringToPad, int size, char padChar) {
    if (stringToPad.length() >= size)
      return stringToPad;

    StringBuffer strbuf = new StringBuffer(size);
    strbuf.append(stringToPad);

    for (int i = size - stringToPad.length() - 1; i >= 0; i--) {
      strbuf.append(padChar);
    }

    return strbuf.toString();
  }

  public String format(LogRecord record) {
    StringBuffer strbuf = new StringBuffer();
    strbuf.append(record.getLevel().getName());
    strbuf.append("\t");
    String messageText = formatMessage(record);
    java.util.Date date = new java.util.Date(record.getMillis());
    Object[] dateArray = { date, date };
    // Both placeholders read argument 0, so only the first array element is used; kk is the 1-24
    // hour-of-day field.
    MessageFormat formatter = new MessageFormat("{0, date, yy-MM-dd} {0, time, kk:mm:ss.SSSS} ");
    String dateText = formatter.format(dateArray);
    strbuf.append(dateText + "\t");

    String sourceClassName = record.getSourceClassName();
    if (sourceClassName != null) {
      sourceClassName = record.getSourceClassName();
      int index = sourceClassName.length();
      // long class names keep only their last 19 characters
      if (index > 20) {
        sourceClassName = sourceClassName.substring(index - 19);
      } else {
        // Names of 20 characters or fewer are kept whole, with one space appended.
        char[] sp = new char[] { ' ' };
        sourceClassName = sourceClassName + new String(sp, 0, 1);
      }
    } else {
      sourceClassName = "";
    }
    strbuf.append(sourceClassName);
    strbuf.append("\t");
    strbuf.append(" ");
    String sourceMethodName = record.getSourceMethodName();
    strbuf.append(padRight(sourceMethodName != null ? sourceMethodName : "", 23, ' '));

    strbuf.append("\t");
    strbuf.append(record.getThreadID());
    strbuf.append("\t");
    strbuf.append(messageText);
    strbuf.append(LINE_SEPARATOR);
    // The trace is printed into a StringWriter through a PrintWriter. Because the separator was
    // already added, the label and trace start on a new line.
    if (record.getThrown() != null) {
      strbuf.append("Throwable occurred: ");
      Throwable t = record.getThrown();
      PrintWriter printer = null;
      try {
        StringWriter sw = new StringWriter();
        printer = new PrintWriter(sw);
        t.printStackTrace(printer);
        strbuf.append(sw.toString());
      } finally {
        if (printer != null) {
          try {
            printer.close();
          } catch (Exception ex) {
          }
        }
      }
    }
    return strbuf.toString();
  }
}
