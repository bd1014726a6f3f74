/*
 * Line-oriented console prompts for the console driver: plain prompts with a default and an
 * optional validator, yes/no questions built on them, and masked password entry. Every read goes
 * through one static BufferedReader over System.in, so all prompt kinds share the same buffered
 * input. Prompt and answer strings are loaded from a message bundle when the class initialises.
 */
package com.ibm.tivoli.monitoring.install.cmdline;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.MessageFormat;

public class ConsoleInput {
    
    /**
     * byDefault tells the validator that the input is the substituted default rather than typed
     * text. The returned string replaces the input.
     */
    public interface InputValidator {
        String validate(String input, boolean byDefault) throws InputFormatException;
    }
    /**
     * Every 10 ms it returns to the line start and reprints the prompt followed by a space. This
     * overwrites the character just after the prompt until stopMasking is called.
     */
    private static class MaskingThread extends Thread {
        /**
         * volatile, so the flag set by the reading thread is seen by the masking loop.
         */
        private volatile boolean stop = false;
        private int index;
        private String prompt;
        
        /**
         * @param prompt
         *            the prompt displayed to the user
         */
        public MaskingThread(String prompt) {
            this.prompt = prompt;
        }
        
        public void run() {
            while (!stop) {
                try {
                    this.sleep(10);
                } // attempt masking at this rate
                catch (InterruptedException iex) {
                    iex.printStackTrace();
                }
                if (!stop)
                    System.out.print("\r" + prompt + " " + "\r" + prompt);
                System.out.flush();
            }
        }
        
        /**
         * Stops masking.
         */
        public void stopMasking() {
            this.stop = true;
        }
    }
    
    static public class InputFormatException extends Exception {
        public InputFormatException() {
            
        }
        
        public InputFormatException(String msg) {
            super(msg);
        }
    }
    
    private static MsgClass s_msgClass = new MsgClass(ConsoleInput.class, CmdLineMsgBundle.INSTANCE);
    
    public static String PROMPT_FORMAT = s_msgClass.get("PROMPT_FORMAT");
    
    public static String ASK_FOR_RETYPE_PROMPT = s_msgClass.get("ASK_FOR_RETYPE_PROMPT");
    
    public static String YES_LONG_ANSWER = s_msgClass.get("YES_LONG_ANSWER");
    
    public static String NO_LONG_ANSWER = s_msgClass.get("NO_LONG_ANSWER");
    
    public static String YES_SHORT_ANSWER = s_msgClass.get("YES_SHORT_ANSWER");
    
    public static String NO_SHORT_ANSWER = s_msgClass.get("NO_SHORT_ANSWER");
    
    public static String WRONG_ANSWER = s_msgClass.get("WRONG_ANSWER");
    
    private static BufferedReader s_is = new BufferedReader(new InputStreamReader(System.in));
    
    static boolean promptYesNo(String prompt, boolean byDefault) throws CmdLineException {
        // The default is offered as "Yes" or "No". Typed Y, Yes, N or No, in any case, is
        // normalised. Typing "maybe" and then keeping it at the retype question returns false,
        // because only "Yes" counts.
        String res = promptString(prompt, byDefault ? "Yes" : "No", new InputValidator() {
            public String validate(String input, boolean byDefault) throws InputFormatException {
                if (!byDefault) {
                    String pattern[] = { "Y", "Yes" };
                    for (int i = 0; i < pattern.length; i++) {
                        if (input.equalsIgnoreCase(pattern[i])) {
                            return "Yes";
                        }
                    }
                    pattern = new String[] { "N", "No" };
                    for (int i = 0; i < pattern.length; i++) {
                        if (input.equalsIgnoreCase(pattern[i])) {
                            return "No";
                        }
                    }
                    throw new InputFormatException("Invalid input: " + input);
                } 
                return input;
                
            }
        });
        return res.equalsIgnoreCase("Yes");
    }
    
    static String promptString(String prompt, String defaultValue, InputValidator validator) throws CmdLineException {
        try {
            if (prompt == null) {
                prompt = "";
            }
            String promptText = MessageFormat
                    .format(PROMPT_FORMAT, new String[] { prompt, defaultValue != null ? defaultValue : "" });
            String result = "";
            boolean inputAccepted;
            do {
                System.out.print(promptText);
                result = s_is.readLine();
                // An empty line and the end of input both become null, so the default applies.
                // With no default, the validator receives null.
                if (result != null && result.length() == 0) {
                    result = null;
                }
                boolean byDefault = false;
                if (result == null && defaultValue != null) {
                    result = defaultValue;
                    byDefault = true;
                }
                inputAccepted = true;
                if (validator != null) {
                    try {
                        result = validator.validate(result, byDefault);
                    } catch (InputFormatException iex) {
                        // When the validator rejects input, a no answer to the retype question
                        // reads the line again. A yes answer or an empty line returns the value as
                        // read, without validation.
                        if (isInputConfirmed(iex.getMessage())) {
                            inputAccepted = false;
                        }
                    }
                }
            } while (!inputAccepted);
            return result;
        } catch (IOException ioex) {
            throw new CmdLineException(ioex);
        }
    }

	
	/**
	 * Reads characters from the same reader as the other prompts until LF, CR LF or the end of
	 * input. A CR followed by any character other than LF drops both. Masking stops as soon as
	 * the first character arrives.
	 */
	private static String readMasked(final String prompt)
	  throws IOException
	{
	  int consoleChar = 0;
	  String line = "";
	  // MaskingThread is run as the Runnable of a separate Thread; stopMasking after the first
	  // character read ends its loop.
	  MaskingThread masking = new MaskingThread(prompt);
	  Thread t = new Thread(masking);
	  t.start();
	  do
	  {
	    consoleChar = s_is.read();
      masking.stopMasking();
      if (consoleChar == 13)
      {
          int c2 = s_is.read();
          if(c2 == 10) {
            break;
          }
          continue;
      }
	    if (consoleChar == 10 || consoleChar == -1) {
          break;
      }
	    line += (char) consoleChar;
	  } while (true);
	  return line;
	}
    
    static String promptPassword(String prompt, String defaultValue) throws CmdLineException {
        try {
            if (prompt == null) {
                prompt = "";
            }
            String tmpVal = "";
            // The default is shown as one asterisk per character, so "abc" appears as "***", and
            // an empty answer returns it. defaultValue must not be null, which is why
            // ConsoleDriver passes "" instead of null.
            for (int i = 0; i < defaultValue.length(); i++) {
                tmpVal += "*";
            }
            String promptText = MessageFormat.format(PROMPT_FORMAT, new String[] { prompt, tmpVal });
            String result = "";
            result = readMasked(promptText);
            if (result.length() == 0) {
                result = defaultValue;
            }
            return result;
        } catch (IOException ioex) {
            throw new CmdLineException(ioex);
        }
    }
    
    /**
     * Loops until the answer matches one of the four localised yes/no strings, ignoring case; an
     * empty line counts as the yes answer. Returns true only for a no answer.
     */
    protected static boolean isInputConfirmed(String prompt) throws IOException {
        String promptText = MessageFormat.format(PROMPT_FORMAT, new String[] { ASK_FOR_RETYPE_PROMPT, YES_LONG_ANSWER });
        String answer = "";
        for (;;) {
            System.out.println(prompt);
            System.out.print(promptText);
            answer = s_is.readLine();
            // The end of input counts as an empty answer.
            answer = answer != null ? answer.trim() : "";
            if (answer.length() == 0) {
                answer = YES_LONG_ANSWER;
            }
            
            if (!(answer.equalsIgnoreCase(YES_LONG_ANSWER) || answer.equalsIgnoreCase(YES_SHORT_ANSWER)
                    || answer.equalsIgnoreCase(NO_LONG_ANSWER) || answer.equalsIgnoreCase(NO_SHORT_ANSWER))) {
                System.out.print(WRONG_ANSWER);
                // After the wrong-answer message, one more line is read and discarded before the
                // question is asked again.
                s_is.readLine();
                continue;
            }
            break;
        }
        
        return answer.equalsIgnoreCase(NO_LONG_ANSWER) || answer.equalsIgnoreCase(NO_SHORT_ANSWER);
        
    }

    
   
}
