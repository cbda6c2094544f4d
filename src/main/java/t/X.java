/*
 * Static debug printer that moves messages from any thread through a single background worker. The
 * p, pB and major overloads check the Xdebug flags and take the arrival time and stack trace at
 * call time. They then call print, which filters by emblem, starts the one X worker thread on
 * first use, queues an Object[] record and notifies waitObject. The worker's run drains the queue
 * into printIt, which wraps the text, adds a timestamp and the caller location, and writes to
 * System.out and optionally to the logging file. cleanupDestroy sets ending and wakes the worker
 * so it stops; the remaining helpers cover timing, time formatting, list sorting and config-file
 * checking.
 */
package t;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Semaphore;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Extends Thread so that one instance, held in the static field thread, can act as the printing
 * worker; apart from queue and run, every member is static.
 */
public class X extends Thread {
  /*
   Debug printing utility.
   Messages are queued and printed by a background thread together with a timestamp
   and the calling location. Output can optionally be appended to logging.txt.
   Also contains helpers for time measurement and simple formatting.
  */
  /*===========================================================================
   INITIALIZATION
  */
  static final int lineNumberToPrint = 105; // Maximum line length before printIt wraps the text.

  /*===========================================================================
   LOGGING
  */
  static private boolean allwaysShowCompleteStackTrace = false;
  /**
   * Relative path resolved against the working directory; printIt opens it in append mode and
   * initLoggingTxt deletes it.
   */
  static private String LOGGINGTEXTFILE = "logging.txt";

  /*===========================================================================
   APPLICATION VARIABLES
  */
  static private long lastTimeShowStarBar = 0; // Time of the last printed line, used to detect pauses.
  /**
   * Created lazily by print; run reaches the queue through this field rather than through this.
   */
  private static X thread = null; // Is the processing thread which takes care of the printing.

  /**
   * The single permit lets only one caller at a time create the worker; print checks thread again
   * after acquiring, so two callers that both saw null still start just one thread.
   */
  static Semaphore startX = new Semaphore(1);
  /**
   * Read by run only after it wakes, so setting it has no effect until waitObject is notified.
   */
  static private boolean ending = false; // Is used when destroying the X server.

  /**
   * measureP prints measureBtime minus measureAtime, so measureA and then measureB must be called
   * before measureP.
   */
  static private long measureAtime = 0; // Stores intermediate time.
  static private long measureBtime = 0; // Stores intermediate time.
  
  /**
   * Taken from the default locale once, at class load; isStringNumericInteger reads its minus
   * sign.
   */
  static private DecimalFormatSymbols currentLocaleSymbols = DecimalFormatSymbols.getInstance();

  /**
   * Created on the first pSingle call; maps each message text to the time of its latest call and
   * gains one entry per distinct string.
   */
  static private HashMap<String, Long> singleMem = null;

  /**
   * Makes printlnOut use HH:mm:ss.SSS instead of mm.ss.SSS; only showHours() sets it and nothing
   * clears it.
   */
  static private boolean showHours=false;
  
  /**
   * When non-null, print drops every message whose emblem is not in this list, unless it contains
   * E.all.
   */
  static private List allowedEmblemsList=null;
  static private List forbiddenEmblemsList=null;
  /**
   * Caches whether the allowed list contains E.all; when true, print skips both the allowed and
   * the forbidden filter.
   */
  static private boolean allowedEmblemsListAll=false;

  /*===========================================================================
   SYSSTAGES
   Struct that helps keep track of some internal stages.
  */
  static private String debugStageLastClassName;
  /**
   * Time of the latest debugStage call; it starts at 0, so the first gap recorded is the whole
   * epoch time in milliseconds.
   */
  static private long debugStageLastTime;
  /**
   * Gap between the last two debugStage calls, shown in brackets by debugStageShow.
   */
  static private long debugStageLastLastTimeLengthBefore;
  /**
   * Cleared by debugStage and set by debugStageEnded; while set, debugStageShow returns only " -
   * ".
   */
  static private boolean debugStageLoadingHasFinished = false;
  static private int debugStageNumber = 0;
  static private String debugStageLastMessage = "";
  static private String debugStageLastMessageBefore;
  /**
   * Every message since the last debugStageEnded, joined with commas by debugStageShow.
   */
  static private List<String> debugStageLastMessages = new ArrayList<String>();

  /*===========================================================================
   METHODS
  */
  public static void sleepOwn(long millis) {
    // An interrupt is swallowed, so the sleep may end early and the thread's interrupt status is
    // lost.
    try {
      Thread.sleep(millis);
    } catch (InterruptedException ignore) {
    }
  }

  public static void cleanupDestroy() {
    try {
      // Queued before ending is set, so this line is printed, and it also starts the worker if
      // none exists yet.
      p("Xserver cleaning up.");
      // The pause gives the worker time to drain earlier messages before it is told to stop.
      Thread.sleep(99);
      ending = true;
      // With no worker there is nothing to wake; ending still stays true.
      if (thread != null) {
        synchronized (waitObject) {
          waitObject.notify();
        }
      }
    } catch (InterruptedException ex) {
      Logger.getLogger(X.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  public static void measureA() {
    measureAtime = System.currentTimeMillis();
  }

  public static void measureB() {
    measureBtime = System.currentTimeMillis();
  }

  public static void measureP(String string) {
    // Example: measureA at 1000 ms and measureB at 1250 ms print "<string> took 250
    // milliseconds.".
    long measureTime = measureBtime - measureAtime;
    p(string + " took " + measureTime + " milliseconds.");
  }

  /**
   * Splits seconds into weeks, days, hours, minutes and seconds by dividing by the product of the
   * remaining factors: 604800, 86400, 3600, 60 and 1. Weeks and days appear only from the first
   * non-zero unit on; hours and minutes always appear. Example: 90000 s gives "1d 01:00:00.0".
   */
  public static String toHumanReadableTime(float seconds, boolean withHours) {
    String[] factorNames = new String[]{"w ", "d ", ":", ":", ""}; //weeks, days, hours, mins, s
    int[] factors = new int[]{7, 24, 60, 60, 1}; //weeks, days, hours, mins, s
    List<Integer> factorValues = new ArrayList<>(); 
    String returnValue = "";
    boolean showZeroes=false;
    for (int i = 0; i < factors.length; i++) {
      int weight = 1;
      for (int j = i; j < factors.length; j++) {
        weight *= factors[j];
      }
      // Flooring keeps only whole units; the remainder carries on to the smaller units through the
      // modulo below.
      int thisFactorValue = (int) Math.floor(seconds / (float) weight);
      // Once any unit is shown, showZeroes keeps every smaller unit, so 86400 s shows "1d
      // 00:00:00.0" and not "1d 0".
      if ((thisFactorValue>0) || showZeroes || factorNames[i].equals(":")) {
        showZeroes=true;
        if (factorNames[i].equals(":") || factorNames[i].equals("")) {
          // Pads to two digits by prefixing "0" and keeping the last two characters: 5 becomes
          // "05" and 12 becomes "12".
          returnValue += ("0" + thisFactorValue).substring(("" + thisFactorValue).length() - 1, ("" + thisFactorValue).length() + 1) + factorNames[i];
        } else {
          // Weeks and days are written unpadded, followed by "w " or "d ".
          returnValue += thisFactorValue + factorNames[i];
        }
        seconds = seconds % weight;
      }
      factorValues.add(thisFactorValue);
    }
    // By now seconds holds only the fraction; rounding it to milliseconds and keeping the hundreds
    // digit gives tenths, e.g. 0.25 gives 250 and then "2".
    String mRound = ("000" + Math.round(seconds * 1000));
    mRound = mRound.substring(mRound.length() - 3, mRound.length() - 2);

    String returnReturnValue = returnValue + "." + mRound;
    if (withHours) {
      // Index 2 of factorValues holds the hours.
      if (factorValues.get(2) == 0) {
        // Drops the "HH:" of the closing "HH:MM:SS.t" and keeps any days in front. Example: 125.5 s
        // gives "00:02:05.5" and returns "02:05.5", while 3725.25 s keeps "01:02:05.2".
        return returnReturnValue.substring(0, returnReturnValue.length() - 10) + returnReturnValue.substring(returnReturnValue.length() - 7);
      } else {
        return returnReturnValue;
      }
    } else {
      // Without hours the "HH:" part is always removed, even when it is non-zero: 3725.25 s gives
      // "02:05.2".
      return returnReturnValue.substring(0, returnReturnValue.length() - 10) + returnReturnValue.substring(returnReturnValue.length() - 7);
    }
  }

  /** 
   * Formats a number of seconds as a readable time string, showing hours when they are not zero.
   * @param seconds seconds to represent as a String
   * @return Readable string in the form {@code ##:##:##.#} (hours, minutes, seconds, tenths).
   */
  public static String toHumanReadableTime(float seconds) {
    // Hours are shown only when they are non-zero.
    return toHumanReadableTime(seconds,true);
  }
  /**
   * Takes a String as an input and replaces every run of several spaces with a single space.
   * <p>From
   * <br><code>"1st space :  2nd space :   3rd space : after comma.  after comma ,  after comma. After comma."</code>
   * <p>the following String is returned
   * <br><code>"1st space : 2nd space : 3rd space : after comma. after comma , after comma. After comma."</code>
   * @param line text to clean
   * @return the text with single spaces only
   */
  static String singleSpacesOnlyInString(String line) {
    // The first pass only looks for two spaces in a row; if there are none, the same string
    // instance is returned without building a copy.
    boolean lastWasSpace = false;
    boolean breakFlag = false;
    for (int i = 0; i < line.length(); i++) {
      char c = line.charAt(i);
      if (c == ' ') {
        if (lastWasSpace) {
          breakFlag = true;
          break;
        } else {
          lastWasSpace = true;
        }
      } else {
        lastWasSpace = false;
      }
    }
    if (!breakFlag) {
      return line;
    }
    String out = "";
    lastWasSpace = false;
    // The second pass keeps the first space of each run and drops the rest; only ' ' counts, so
    // tabs and other whitespace are kept as they are.
    for (int i = 0; i < line.length(); i++) {
      char c = line.charAt(i);
      if (c != ' ') {
        out += c;
        lastWasSpace = false;
      } else if (!lastWasSpace) {
        out += c;
        lastWasSpace = true;
      }
    }
    return out;
  }  
  
  /**
   * Returns 0 in release mode; measureTimeShow also prints nothing in release mode, so the 0 is
   * only used if enableDebugging is called between the two calls, and then the full epoch time is
   * printed as the duration.
   */
  static long measureTimeStart() {
    if (Xdebug.itsArelease) {
      return 0;
    } else {
      return System.currentTimeMillis();
    }
  }

  static void measureTimeShow(long measureTimeStart) {
    measureTimeShow(E.normal,measureTimeStart);
  }

  static void measureTimeShow(Object emblem,long measureTimeStart) {
    measureTimeShow(emblem, measureTimeStart,null);
  }
  
  static void measureTimeShow(long measureTimeStart,String extraText) {
    measureTimeShow(E.normal,measureTimeStart,extraText);
  }
  
  /**
   * Prints "<extraText or Measured time>: <elapsed> ms." with the given emblem; elapsed is
   * measured from the value measureTimeStart returned.
   */
  static void measureTimeShow(Object emblem,long measureTimeStart,String extraText) {
    if (!Xdebug.itsArelease) {
      long endtime = System.currentTimeMillis();
      long measuredTime = endtime - measureTimeStart;
      String text="Measured time";
      if (extraText!=null) text=extraText;
      p(emblem,text + ": " + measuredTime + " ms.");
    }
  }

  public static void crash() {
    // The pause gives the worker time to print queued messages before the exception unwinds the
    // caller.
    sleepOwn(500);
    throw new UnsupportedOperationException("You told me to crash.");
  }

  public static void crash(String message) {
    sleepOwn(500);
    throw new UnsupportedOperationException(message);
  }

  /**
   * DEBUG.
   * Prints directly to standard output.
   */
  static void sysp(String string) {
    System.out.println(string);
  }

  /**
   * DEBUG.
   * Used for setting up stages for debugging incorperated in code.
   */
  static void debugStage(String sM) {
    // Frame 0 belongs to getStackTrace and frame 1 to this method, so getCallerClassName reports
    // the method that called debugStage.
    StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
    String[] completeStackTrace = new String[stackElements.length];

    long now = System.currentTimeMillis();
    // Stores the gap since the previous stage before overwriting the stage time, so debugStageShow
    // can show both the current and the previous gap.
    debugStageLastLastTimeLengthBefore = now - debugStageLastTime;
    debugStageLastTime = now;
    debugStageNumber++;

    debugStageLastMessageBefore = debugStageLastMessage;
    debugStageLastMessage = sM;
    debugStageLastMessages.add(sM);

    debugStageLastClassName = getCallerClassName(stackElements, false, completeStackTrace);

    // Each new stage turns the debugStageShow summary back on until debugStageEnded is called.
    debugStageLoadingHasFinished = false;
  }

  static String debugStageShow() {
    String debugStageShowString = " - ";
    if (!debugStageLoadingHasFinished) {
      long now = System.currentTimeMillis();
      long debugStageLastLastTimeLengthNow = now - debugStageLastTime;
      // Builds "<number> at <stage time> after <ms now>(<previous gap>) say <message>(<previous
      // message>)[<caller class>]{<all messages>}".
      debugStageShowString = debugStageNumber + " at " + debugStageLastTime + " after ";
      debugStageShowString += debugStageLastLastTimeLengthNow + "(" + debugStageLastLastTimeLengthBefore + ") say ";
      debugStageShowString += debugStageLastMessage + "(" + debugStageLastMessageBefore + ")";
      debugStageShowString += "[" + debugStageLastClassName + "]";
      String msgs = "";
      for (String msg : debugStageLastMessages) {
        if (msgs.length() == 0) {
          msgs = msg;
        } else {
          msgs += ", " + msg;
        }
      }
      debugStageShowString += "{" + msgs + "}";
    }
    return debugStageShowString;
  }

  static void debugStageEnded() {
    // Resets the counter and the message list, so the next debugStage call starts again at stage
    // 1.
    debugStageNumber = 0;
    debugStageLastMessages = new ArrayList<String>();
    debugStageLoadingHasFinished = true;
  }

  /**
   * emblemList must not be null, since contains is called on it right away.
   */
  public static void setAllowedEmblemsList(List emblemList) {
    allowedEmblemsList=emblemList;
    allowedEmblemsListAll=allowedEmblemsList.contains(E.all);
  }

  public static void setForbiddenEmblemsList(List emblemList) {
    forbiddenEmblemsList=emblemList;
  }


  /**
   * normal is the emblem used by every overload that takes no emblem; all in the allowed list
   * turns emblem filtering off.
   */
  private enum E {
    normal,
    all
  }

  /*===========================================================================
   PRINTING
   */
  public ConcurrentLinkedQueue<Object[]> queue = new ConcurrentLinkedQueue<Object[]>();
  /**
   * Shared monitor for print, run and cleanupDestroy; the worker holds it all the time except
   * inside wait(), so any notify blocks until the worker waits again.
   */
  final static Object waitObject = new Object();

  public static void p(Xmarked xmarked,String out) {
    p(E.normal,xmarked,out);
  }
      
  /**
   * Time and stack are taken here at call time, so the printed timestamp and caller stay correct
   * even when the worker prints later.
   */
  public static void p(Object emblem,Xmarked xmarked,String out) {
    if (Xdebug.printDirectlyToSystem) {
      System.out.println(out);
    } else {
      if (!Xdebug.itsAreleaseNoP && Xdebug.printTxt) {
        long arivTime = System.currentTimeMillis();
        StackTraceElement[] stElements = Thread.currentThread().getStackTrace();

        if (xmarked != null) {
          String markerString = xmarked.getXmarkerString();
          // The marker is placed after a leading underscore and before the text, e.g. "_state42
          // message".
          print(emblem, "_" + markerString + " " + out, arivTime, stElements, false);
        } else {
          print(emblem, "_" + out, arivTime, stElements, false);
        }
      }
    }
  }

  public static void pB(Xmarked xmarked, String out) {
    pB(E.normal,xmarked,out);
  }

  /**
   * Same as p with a marker, but it asks print for the full stack trace below the message.
   */
  public static void pB(Object emblem,Xmarked xmarked, String out) {
    if (Xdebug.printDirectlyToSystem) {
      System.out.println(out);
    } else {
      if (!Xdebug.itsAreleaseNoP && Xdebug.printTxt) {
        long arivTime = System.currentTimeMillis();
        StackTraceElement[] stElements = Thread.currentThread().getStackTrace();
        if (xmarked != null) {
          String markerString = xmarked.getXmarkerString();
          boolean showCompleteStackTraceTmp = allwaysShowCompleteStackTrace;
          allwaysShowCompleteStackTrace = true;
          print(emblem, "_" + markerString + " " + out, arivTime, stElements, true);
          allwaysShowCompleteStackTrace = showCompleteStackTraceTmp;
        } else {
          boolean showCompleteStackTraceTmp = allwaysShowCompleteStackTrace;
          allwaysShowCompleteStackTrace = true;
          print(emblem, "_" + out, arivTime, stElements, true);
          allwaysShowCompleteStackTrace = showCompleteStackTraceTmp;
        }
      }
    }
  }

  public static void p(Map hashMap) {
    p(E.normal,hashMap);
  }

  /**
   * Prints a header, "[", one line per entry and "]", all queued with the same time and stack;
   * keys and values must be non-null because each is printed with toString.
   */
  public static void p(Object emblem,Map hashMap) {
    if (Xdebug.printDirectlyToSystem) {
      System.out.println("HashMap " + hashMap);
    } else {
      if (!Xdebug.itsAreleaseNoP && Xdebug.printTxt) {
        long arivTime = System.currentTimeMillis();
        StackTraceElement[] stElements = Thread.currentThread().getStackTrace();
        if (hashMap != null) {
          print(emblem,"HashMap", arivTime, stElements, false);
          print(emblem,"[", arivTime, stElements, false);
          Set<Object> keys = hashMap.keySet();
          Iterator it = keys.iterator();
          while (it.hasNext()) {
            Object key = it.next();
            print(emblem,"  [" + key.toString() + ", " + hashMap.get(key).toString() + "]", arivTime, stElements, false);
          }
          print(emblem,"]", arivTime, stElements, false);          
        } else {
          print(emblem,"HashMap is null", arivTime, stElements, false);
        }
      }
    }

  }

  public static void p(List list) {
    p(E.normal,list);
  }
  
  /**
   * Elements that are lists are printed one level deep, one line per element; maps go through
   * p(Map); anything else is printed with toString, so elements must be non-null.
   */
  public static void p(Object emblem,List list) {
    if (Xdebug.printDirectlyToSystem) {
      System.out.println("List " + list);
    } else {
      if (!Xdebug.itsAreleaseNoP && Xdebug.printTxt) {
        long arivTime = System.currentTimeMillis();
        StackTraceElement[] stElements = Thread.currentThread().getStackTrace();
        if (list != null) {
          if (list.size() != 0) {
            print(emblem,"list", arivTime, stElements, false);
            print(emblem,"[", arivTime, stElements, false);
            Iterator it = list.listIterator();
            boolean itFirstFlag = true;
            while (it.hasNext()) {
              if (itFirstFlag) {
                itFirstFlag = false;
              } else {
                // The comma goes through p(String) with the default emblem and its own time and
                // stack, so emblem filters treat it apart from the list lines.
                p(",");
              }
              Object listEntry = it.next();
              if (listEntry instanceof List) {
                List listInner = (List) listEntry;
                print(emblem,"[", arivTime, stElements, false);
                Iterator iti = listInner.listIterator();
                while (iti.hasNext()) {
                  Object innerElment = iti.next();
                  print(emblem,"  " + innerElment.toString(), arivTime, stElements, false);
                }
                print(emblem,"]", arivTime, stElements, false);
              } else if (listEntry instanceof Map) {
                // The map's own lines keep this call's emblem but get a new timestamp.
                p(emblem,"found a map");
                p(emblem,(Map) listEntry);
              } else {
                print(emblem,"  " + listEntry.toString(), arivTime, stElements, false);
              }
            }
            print(emblem,"]", arivTime, stElements, false);
          } else {
            print(emblem,"list []", arivTime, stElements, false);
          }
        } else {
          print(emblem,"List is null", arivTime, stElements, false);
        }
      }
    }
  }

  /**
   * Passes the current time and stack to major, the same way pB does for print.
   */
  static void majorB(String out) {
        if (Xdebug.printDirectlyToSystem) {
      System.out.println(out);
    } else {
      if (!Xdebug.itsAreleaseNoP && Xdebug.printTxt) {
        long arivTime = System.currentTimeMillis();
          StackTraceElement[] stElements = Thread.currentThread().getStackTrace();
          boolean showCompleteStackTraceTmp = allwaysShowCompleteStackTrace;
          allwaysShowCompleteStackTrace = true;
          major(out,arivTime,stElements,true);
          allwaysShowCompleteStackTrace = showCompleteStackTraceTmp;

      }

    }
  }

  public static void major(Xmarked xmarked,String out) {
    major(E.normal,xmarked,out);
  }

  public static void major(Object emblem,Xmarked xmarked,String out) {
    if (Xdebug.printDirectlyToSystem) {
      System.out.println(out);
    } else {
      // A null marker object just prints the text without a marker prefix.
      if (xmarked != null) {
        String markerString = xmarked.getXmarkerString();
        major(emblem,"_" + markerString + " " + out);
      } else {
        major(emblem,out);
      }
    }
  }

  public static void major(String out) {
    major(E.normal,out);
  }

  public static void major(Object emblem,String out) {
    if (Xdebug.printDirectlyToSystem) {
      System.out.println(out);
    } else {
      if (!Xdebug.itsAreleaseNoP && Xdebug.printTxt) {
        long arivTime = System.currentTimeMillis();
        StackTraceElement[] stElements = Thread.currentThread().getStackTrace();
        major(emblem,out, arivTime, stElements, false);
      }
    }
  }

  public static void major( String out, long arivTime, StackTraceElement[] stElements, boolean showStacktrace) {
    major(E.normal, out, arivTime, stElements, showStacktrace);
  }

  public static void major(Object emblem, String out, long arivTime, StackTraceElement[] stElements, boolean showStacktrace) {
    if (Xdebug.printDirectlyToSystem) {
      System.out.println(out);
    } else {
      if (!Xdebug.itsAreleaseNoP && Xdebug.printTxt) {
        // The bar prefix plus three identical queued lines, all with the same time and caller,
        // make major messages stand out in the output.
        out = " -#+#+#+#+#+#+#+#+#+#+#-#+#+#+#+#+#+#+#+#+#+#" + " " + out;
        print(emblem,out, arivTime, stElements, false);
        print(emblem,out, arivTime, stElements, false);
        print(emblem,out, arivTime, stElements, false);
      }
    }
  }

  public static void pB(String out) {
    pB(E.normal,out);
  }

  public static void pB(Object emblem,String out) {
    if (Xdebug.printDirectlyToSystem) {
      System.out.println(out);
    } else {
      if (!Xdebug.itsAreleaseNoP && Xdebug.printTxt) {
        StackTraceElement[] stElements = Thread.currentThread().getStackTrace();
        boolean showCompleteStackTraceTmp = allwaysShowCompleteStackTrace;
        allwaysShowCompleteStackTrace = true;
        print(emblem,out, System.currentTimeMillis(), stElements, true);
        allwaysShowCompleteStackTrace = showCompleteStackTraceTmp;
      }
    }
  }

  /**
   * Prints a message only if the same text was not seen in the last 1000 ms. The time is saved on
   * every call, including suppressed ones. Example: calls at 0, 600 and 1200 ms print only once,
   * and a call at 2300 ms prints again because 1100 ms passed since 1200.
   */
  static void pSingle(String string) {
    Long nowTime = System.currentTimeMillis();
    boolean printit = false;
    if (singleMem == null) {
      singleMem = new HashMap<String, Long>();
    }
    if (singleMem.containsKey(string)) {
      Long lastTime = singleMem.get(string);
      if (nowTime - lastTime > 1000) {
        printit = true;
      }
    } else {
      printit = true;
    }
    singleMem.put(string, nowTime);
    if (printit) {
      p("SINGLEP " + string);
    }
  }

  public static void p(String out) {
    p(E.normal,out);
  }

  /**
   * The common path: most other p overloads end here or call print directly with the time taken at
   * call time.
   */
  public static void p(Object emblem,String out) {
    if (Xdebug.printDirectlyToSystem) {
      System.out.println(out);
    } else {
      if (!Xdebug.itsAreleaseNoP && Xdebug.printTxt) {
        StackTraceElement[] stElements = Thread.currentThread().getStackTrace();
        print(emblem,out, System.currentTimeMillis(), stElements, false);
      }
    }
  }

  public static void print(Object emblem,String out, long arivTime, StackTraceElement[] stackElements, boolean showStacktrace) {
    // Filtering comes before the worker is started, so a filtered message never creates the
    // thread.
    if ((allowedEmblemsList!=null) && !allowedEmblemsListAll && !allowedEmblemsList.contains(emblem)) return;
    if ((forbiddenEmblemsList!=null) && !allowedEmblemsListAll && forbiddenEmblemsList.contains(emblem)) return;
    if (thread == null) {
      System.out.println("########### Atempting to start X server");
      try {
        startX.acquire();
        // Checked again under the semaphore, because another caller may have created the worker
        // while this one waited.
        if (thread == null) {
          thread = new X();
          thread.start();
        }
      } catch (InterruptedException ex) {
        Logger.getLogger(X.class.getName()).log(Level.SEVERE, null, ex);
      }
      startX.release();
    }
    // The record layout must match the casts in run: String, Long, StackTraceElement[], Boolean.
    Object[] printObj = {
      out,
      arivTime,
      stackElements,
      showStacktrace
    };
    thread.queue.add(printObj);
    // Wakes the worker; it blocks until the worker has drained the queue and released waitObject
    // in wait().
    synchronized (waitObject) {      
      waitObject.notify();
    }
  }

  @Override
  public void run() {
    System.out.println("starting X debug server");

    // The whole loop runs while holding waitObject, and the monitor is released only during
    // wait().
    synchronized (waitObject) {
      while (!ending) {
        try {
          // Waits only on an empty queue, so records queued before the worker first took the lock,
          // whose notify was missed, are still printed.
          if (thread.queue.isEmpty()) {
            waitObject.wait();
          }
        } catch (InterruptedException ex) {
          // An interrupt is reported on System.out and the loop carries on draining the queue.
          System.out.print("\u00fc\u00fc\u00fc\u00fc\u00fc\u00fc\u00fc\u00fc\u00fc\u00fc\u00fc\u00fc\u00fc\u00fc\u00fc\u00fc\u00fc\u00fc\u00fc");
        }
        Object[] printObj;
        // Drains every record before checking ending again, so records queued before
        // cleanupDestroy's notify are printed before the worker stops.
        while ((printObj = thread.queue.poll()) != null) {
          printIt((String) printObj[0], (Long) printObj[1], (StackTraceElement[]) printObj[2], (Boolean) printObj[3]);
        }
      }
    }
    if (!Xdebug.itsArelease) {
      System.out.println("X server ended");
    }
  }

  /**
   * Wraps out into lines of lineNumberToPrint (105) columns, each continued line ending with " \"
   * and followed by lines indented two spaces. It pads the last line and adds the caller location,
   * then optionally adds the stack trace. All lines go to printlnOut and, when enabled, are
   * collected for one write to the file.
   */
  public static void printIt(String out, long arivTime, StackTraceElement[] stackElements, boolean showStacktrace) {

    if (!Xdebug.itsAreleaseNoP && Xdebug.printTxt) {
      showStarBar();

      if (out == null) {
        out = "null";
      }
      String outNow;
      PrintWriter outPrint = null;
      try {
        if (Xdebug.printXtoFile) {
          // If the file cannot be opened, the IOException is thrown before anything is printed, so
          // the whole message is lost from the console too.
          outPrint = new PrintWriter(new BufferedWriter(new FileWriter(LOGGINGTEXTFILE, true)));
        }
        /*
         Wraps long lines and cuts the line immediately if a line feed is found
         */
        int cutLine;
        String outToFile = "";
        while ((out.length() > lineNumberToPrint) || out.contains("\n")) {
          cutLine = lineNumberToPrint;
          // A line feed before column 104 ends the line there. Example: "abc\ndef" prints "abc"
          // padded to column 105 with " \", and then "  def".
          if (out.contains("\n") && (out.indexOf("\n") + 1 < lineNumberToPrint)) {
            cutLine = out.indexOf("\n") + 1;
          } else {
            // Otherwise it walks back from column 105 to the last space, so words stay whole; if
            // no space is found before column 5, it cuts hard at 104.
            while (out.substring(cutLine - 1, cutLine).equals(" ") == false && cutLine > 5) {
              cutLine--;
            }
            if (cutLine == 5) {
              cutLine = lineNumberToPrint - 1;
            }
          }
          // Pads each wrapped line so the " \" markers line up at column 105.
          int emptyCharLength = lineNumberToPrint - cutLine;
          if (emptyCharLength < 0) {
            emptyCharLength = 0;
          }
          String outS = new String(new char[emptyCharLength]).replace("\0", " ");
          if (out.contains("\n") && (out.indexOf("\n") + 1 < lineNumberToPrint)) {
            // For a line-feed cut, the line feed itself is left out of the printed text but is
            // still skipped by the substring below.
            outNow = out.substring(0, cutLine - 1) + outS + " \\";
          } else {
            outNow = out.substring(0, cutLine) + outS + " \\";
          }
          printlnOut(outNow, arivTime);
          if (Xdebug.printXtoFile) {
            outToFile = outToFile + outNow + "\n";
          }

          // The two leading spaces mark continuation lines; they count toward the length checked
          // in the next round.
          out = "  " + out.substring(cutLine);
        }

        /*
         Pads the last line and appends the caller location
         */
        String outS, seperator = "";
        // A last line of 105 characters or more gets no padding and " ... " before the caller, and
        // that separator also shifts the stack lines below.
        int emptyCharLength = lineNumberToPrint - out.length();
        if (emptyCharLength <= 0) {
          emptyCharLength = 0;
          seperator = " ... ";
        }
        outS = new String(new char[emptyCharLength]).replace("\0", " ");

        String[] completeStackTrace = new String[stackElements.length];
        // getCallerClassName fills completeStackTrace here, so it has to run before the
        // stack-trace block reads it.
        outNow = out + outS + seperator + getCallerClassName(stackElements, showStacktrace, completeStackTrace);
        printlnOut(outNow, arivTime);
        if (Xdebug.printXtoFile) {
          outToFile = outToFile + outNow + "\n";
        }

        /*
         Shows the stack trace
         */
        if (showStacktrace) {
          // Stack lines are indented by 105 spaces so they sit under the caller column.
          outS = new String(new char[lineNumberToPrint]).replace("\0", " ");
          if (completeStackTrace != null) {
            for (int i = 0; i < completeStackTrace.length; i++) {
              outNow = outS + seperator + completeStackTrace[i];
              printlnOut(outNow, arivTime);
              if (Xdebug.printXtoFile) {
                outToFile = outToFile + outNow + "\n";
              }
            }
          } else {
            outNow = "!!Stacktrace was null" + stackElements;
            printlnOut(outNow, arivTime);
            if (Xdebug.printXtoFile) {
              outToFile = outToFile + outNow + "\n";
            }
          }
          outNow = outS + seperator + "---------------------";
          printlnOut(outNow, arivTime);
          if (Xdebug.printXtoFile) {
            outToFile = outToFile + outNow + "\n";
          }
        }

        if (outPrint != null) {
          // The file is opened and closed once per message, and all of its lines are appended in a
          // single print.
          outPrint.print(outToFile);
          outPrint.close();
        }

      } catch (IOException e) {
      }
    }
  }

  static void exit(int i) {
    try {
      // The pause gives the worker time to print queued messages before the JVM exits.
      Thread.sleep(2222);
    } catch (InterruptedException ex) {
      Logger.getLogger(X.class.getName()).log(Level.SEVERE, null, ex);
    }
    System.exit(i);
  }

  /**
   * When showStacktrace is set, copies frames from index 1 on, skipping the getStackTrace frame,
   * into completeStackTrace. It always returns the first frame whose class is neither X nor
   * java.lang.Thread, as "class.method(file:line)", or null if there is no such frame.
   */
  public static String getCallerClassName(StackTraceElement[] stElements, boolean showStacktrace, String completeStackTrace[]) {

    if (showStacktrace) {
      boolean showIt = true;
      int showItI = 0;
      for (int i = 1; i < stElements.length; i++) {
        if (showIt) {
          if (stElements[i] != null) {
            completeStackTrace[showItI] = stElements[i].toString();
          } else {
            completeStackTrace[showItI] = "null";
          }
          showItI++;
        }
      }
    }
    for (int i = 1; i < stElements.length; i++) {
      StackTraceElement ste = stElements[i];
      // Nested classes have their own class names, e.g. X$Xdebug, so they do not count as X here.
      if (!ste.getClassName().equals(X.class.getName()) && ste.getClassName().indexOf("java.lang.Thread") != 0) {
        return ste.getClassName() + "." + ste.getMethodName() + "(" + ste.getFileName() + ":" + ste.getLineNumber() + ")";
      }
    }
    return null;
  }

  /**
   * Makes each cell exactly columnWidth characters: columnWidth−1 characters of text, cut or
   * blank-padded, plus one space. With width 6, "ab" becomes "ab" plus four spaces and "abcdefgh"
   * becomes "abcde "; columnWidth must be at least 1.
   */
  static String stringArrayToStringRow(Object[] object, int columnWidth) {
    String blankString = "          ";
    // Doubles the blank string from 10 characters (20, 40, …) until it is long enough to pad any
    // cell.
    while (blankString.length() < columnWidth) {
      blankString += blankString;
    }
    String returnString = "";
    for (int i = 0; i < object.length; i++) {
      String objectString = object[i].toString();
      if (objectString.length() > columnWidth - 1) {
        returnString += objectString.substring(0, columnWidth - 1);
      } else {
        returnString += objectString + blankString.substring(0, (columnWidth - objectString.length()) - 1);
      }
      // This holds for every index, so the last cell is also followed by a space.
      if (i < object.length) {
        returnString += " ";
      }
    }
    return returnString;
  }

  /*===========================================================================
   LOGGING
  */
  static void initLoggingTxt() {
    // Removes the old log so later appends start from an empty file; a missing file is simply
    // skipped, since the result of delete is ignored.
    File file = new File(LOGGINGTEXTFILE);
    file.delete();
  }

  private static void printlnOut(String outNow, long milliseconds) {
    int minutes = (int) ((milliseconds / 1000) / 60) % 60;
    int seconds = (int) (milliseconds / 1000) % 60;
    int mseconds = (int) milliseconds % 1000;
    String z=null;
    // Formats in the default time zone; without showHours the timestamp is
    // minutes.seconds.milliseconds only.
    if(showHours) z=new SimpleDateFormat("HH':'mm':'ss'.'SSS").format(new Date(milliseconds));
    else z=new SimpleDateFormat("mm'.'ss'.'SSS").format(new Date(milliseconds));

    System.out.println(z + "  " + outNow);
  }

  /*
   Prints a separator bar when more than 3 seconds passed since the last printed line.
  */
  private static void showStarBar() {
    long time = System.currentTimeMillis();
    if (lastTimeShowStarBar != 0) {
      // Integer division means the gap must be at least 4000 ms: 3999 ms gives 3, which is not
      // greater than 3.
      if ((time - lastTimeShowStarBar) / (1000) > 3) {
        System.out.println("******************************************************************************** min 3 secs passed on " + new Date(System.currentTimeMillis()));
      }
    }
    // The time is updated on every printed message, so the bar marks pauses between messages and
    // not total running time.
    lastTimeShowStarBar = time;
  }

  /**
   * str must be non-empty, as charAt(0) is read first. It accepts a leading locale minus sign and
   * then only digits, as Character.isDigit defines them, with no length limit, so values outside
   * int range also pass.
   */
  public static boolean isStringNumericInteger(String str) {    
    char localeMinusSign = currentLocaleSymbols.getMinusSign();
    if (!Character.isDigit(str.charAt(0)) && str.charAt(0) != localeMinusSign) return false;
    
    for (char c : str.substring(1).toCharArray())
    {
        if (!Character.isDigit(c)) return false;
    }
    return true;
  }

  public static String toHumanReadableTimeAndDate(Long estimatedMeetingTime) {
    if (estimatedMeetingTime==null) return "null";
    Calendar calendar=Calendar.getInstance();
    calendar.setTimeInMillis(estimatedMeetingTime);
    int mYear=calendar.get(Calendar.YEAR);
    // Calendar.MONTH counts from zero, hence the +1.
    int mMonth = calendar.get(Calendar.MONTH)+1;
    int mDay=calendar.get(Calendar.DAY_OF_MONTH);
    int mHour=calendar.get(Calendar.HOUR_OF_DAY);
    int mMinute=calendar.get(Calendar.MINUTE);
    int mSecond=calendar.get(Calendar.SECOND);
    
    String dateSeperator="-";
    String timeSeperator=":";
    // Fields are not zero-padded: 09:07:03 on the 5th of March in local time gives
    // "<year>-3-5_9:7:3".
    String out=""+mYear+dateSeperator+(mMonth)+dateSeperator+(mDay)+"_"+(mHour)+timeSeperator+(mMinute)+timeSeperator+(mSecond);

     return out;
  }

  // Flags
  public static class Xdebug {
    public static boolean itsArelease = true;  // Release mode; disables time measurements.
    public static boolean printDirectlyToSystem=false;  // Prints messages straight to System.out without the print thread.
    /**
     * Copied from itsArelease only when the class is initialized; enableDebugging updates both
     * flags together.
     */
    public static boolean itsAreleaseNoP = itsArelease;  // Suppresses the queued prints.
    public static boolean printTxt = true;  // Enables the queued prints.
    public static boolean printXtoFile = false;  // Also appends the printed lines to logging.txt.
    
  }
  
  /**
   * Implemented by objects that want a marker string in front of the messages printed with
   * {@link X#p(X.Xmarked, String)}, {@link X#pB(X.Xmarked, String)} and {@link X#major(X.Xmarked, String)}.
   * {@link #getXmarkerString()} returns a string that represents the current state of the object.
   */
  public static interface Xmarked {
    public String getXmarkerString();
  }

  public static void enableDebugging() {
    Xdebug.itsArelease = false;
    Xdebug.itsAreleaseNoP = Xdebug.itsArelease;
  }

  /**
   * Each definition row is {token} for a flag with no value, or {token, type} for a token followed
   * by a value. Only the type "int" is checked; other types just use up the value. Example:
   * {{"debug"},{"port","int"}} accepts "debug port 80" but rejects "port x" and "speed 3".
   */
  public static boolean validateConfigFile(File debugModeFile, String[][] configFileDefinition) {
    boolean valid = true;
    Map<String,String> configFileDefinitionMap= new HashMap<>();
    // A repeated token in the definition keeps its last row, because HashMap.put replaces the
    // value.
    for (String[] def : Arrays.asList(configFileDefinition)) {
      if (def.length == 1) {
        configFileDefinitionMap.put(def[0], "");
      } else {
        configFileDefinitionMap.put(def[0], def[1]);        
      }
    }
    
    try (Scanner sc = new Scanner(debugModeFile)) {
      // Tokens are split on whitespace; an unknown token stops the loop at once, and a bad integer
      // stops it at the next check.
      while (valid && sc.hasNext()) {
        String x = sc.next();
        if (x.substring(0, 1).equals("#")) {
          // A token starting with '#' makes nextLine skip the rest of that line as a comment.
          sc.nextLine();
        } else {
          if (configFileDefinitionMap.get(x)==null) {
            p("X.validateConfigFile(..): "+"\""+x+"\" unknown token.");
            valid=false;
            break;
          }
          String valueType=configFileDefinitionMap.get(x);
          if (!valueType.equals("")) {
            String t=sc.next();
            switch(valueType) {
              case "int":
                try {
                  Integer.valueOf(t);
                }
                catch(NumberFormatException e) {
                  valid=false;
                  p("X.validateConfigFile(..): "+"\""+t+"\" is not an integer.");
                }
                break;
            }
          }
        }
      }
    } catch (FileNotFoundException ex) {
      ex.printStackTrace();
      // A missing file counts as invalid after its stack trace is printed.
      valid = false;
    }
    return valid;
    
  }

  public static void showHours() {
    showHours=true;
  }
  
  public static <T extends Comparable<? super T>> List<T> asSortedList(Collection<T> c) {
    // Sorts a new list, so the given collection is left unchanged; Collections.sort is stable, so
    // equal elements keep their iteration order.
    List<T> list = new ArrayList<T>(c);
    Collections.sort(list);
    return list;
  }
}
