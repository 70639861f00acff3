/**
 * Either opens a URL in a browser window or writes inline HTML into a named frame, depending on
 * whether the evaluated command text contains the literal <html>. On the first executeCommand it
 * strips an optional target-frame suffix, located by MagicUtils.getTargetFrameLocation, and keeps
 * the frame name; later calls reuse the trimmed command and that name. Inline HTML goes to
 * showPage, which removes a trailing MGWSIZE comment holding width, height, left and top. showPage
 * then passes the page and those four strings to the page's DoWritePage function. For a URL,
 * window.open is evaled with the escaped URL and frame name.
 */
final class UrlCommandClass implements CommandInterface {
    private String mCommandData;
    private String mFrameName;
    /**
     * Set to false after the first executeCommand, because mCommandData is overwritten with the
     * trimmed text and the frame suffix must be parsed only once.
     */
    private boolean mIsFirstTime = true;
    private boolean mIsFrame = false;
    /**
     * True while mFrameName is the constructor default. It becomes false once a frame suffix is
     * parsed, and from then on the name is passed through MagicUtils.evaluateString on every run.
     */
    private boolean mDefFrame;
    private ControlClass mControlClassApplet;


   /**
    * Stores the given parent itself, so it does not depend on setCommandToExecute having run. html
    * must not be null.
    */
   public void showPage(String html, String iframeName, ControlClass theParentInstance) {
      mControlClassApplet = theParentInstance;
      try {
              
              // read the optional MGWSIZE tag that gives the window size
              
            String resultingHTML = html;
            String footer = "";
            String MGW_SIZE_Tag = "<!--MGWSIZE";
            String end_tag = "-->";
            int html_len = html.length();
            int resizingTagPos = -1;
            int resizingTagPos2 = -1;
            // default values for width, height, left and top are "-1" (not set)
            String h_w = "-1", h_h = "-1", h_l = "-1", h_t = "-1";
            
            // lastIndexOf takes the last MGWSIZE tag, so any earlier one stays in the page text.
            resizingTagPos = html.lastIndexOf(MGW_SIZE_Tag);
            if (resizingTagPos != -1) {
                // get the header
                String header = html.substring(0, resizingTagPos);
                String temp = html.substring(resizingTagPos, html_len);
                
                // get the footer
                resizingTagPos2 = temp.indexOf(end_tag);
                // With no closing --> the text from the tag on is dropped. The empty footer then
                // makes the size parse below throw, and that catch restores the full html.
                if (resizingTagPos2 == -1) {
                    footer = "";
                    resultingHTML = header;
                    resizingTagPos2 = resizingTagPos;
                }
                else {
                    // skip the tag and the character following it
                    footer = temp.substring(MGW_SIZE_Tag.length() + 1, resizingTagPos2);
                    // resizingTagPos2 counts from the tag's start, so adding resizingTagPos maps
                    // it back into html. The text after --> is kept and appended to the header.
                    resultingHTML = header 
                                    + html.substring(resizingTagPos + resizingTagPos2 + end_tag.length(), html_len);
                }
                
                
                try {
                  // Parse footer and set window size.
                      int pos1, pos2;
                      // Expects width,height,left,top. A missing comma gives indexOf -1 and a
                      // substring exception, which restores the original html; values parsed
                      // before the failure remain, for example width 400 from "400,300".
                      pos1 = footer.indexOf(",");
                      h_w = footer.substring(0, pos1);
                      pos1 = pos1 + 1;
                      pos2 = footer.substring(pos1).indexOf(",");
                      h_h = footer.substring(pos1, pos1+pos2);
                      pos1 = pos1 + pos2 + 1;
                      pos2 = footer.substring(pos1).indexOf(",");
                      h_l = footer.substring(pos1, pos1+pos2);
                      pos1 = pos1 + pos2 + 1;
                      h_t = (footer.substring(pos1)).trim();
                  }
                  catch (Exception eFooterWrong) {
                      System.out.println("Window size is wrong");
                      resultingHTML = html;
                  }
            }
            
            // DoWritePage receives the HTML, the frame name, width, height, left and top in that
            // order. Any size that was not set is the string -1.
            String cmd[]= new String[6];
            cmd[0] = resultingHTML;                    
            cmd[1] = iframeName;
            cmd[2] = h_w;
            cmd[3] = h_h;
            cmd[4] = h_l;
            cmd[5] = h_t;
            mControlClassApplet.mWebPage.call("DoWritePage",cmd);
        
        }
        catch (Exception e)
        {
            System.out.println("Could not open page:" + html);
            System.out.println(e.getMessage());
            mControlClassApplet.mAppletContext.showStatus("Could not open page:" + html);
        }
    }

    public void executeCommand() {
        if(mIsFirstTime) {
        int frameLocation = MagicUtils.getTargetFrameLocation(mCommandData);
        try {
            if (frameLocation != -1) {
                mFrameName = MagicUtils.getTargetFrameName(mCommandData,frameLocation);
                // The frame suffix is cut from the stored command, which is why this block runs
                // only once.
                mCommandData = mCommandData.substring(0,frameLocation);
                mDefFrame = false;
            }
        }
        catch(Exception e) {
            System.out.println("URL problem.");
            System.out.println(e.toString());
            mControlClassApplet.mAppletContext.showStatus("URL problem.");
        }
        mIsFirstTime = false;
        mIsFrame = true;
        }
        // The URL and, for a parsed frame, the frame name are evaluated again on every execution.
        String lUrl = MagicUtils.evaluateString(mCommandData,mControlClassApplet);
        String lFrameName = new String();
        if(!mDefFrame)
            lFrameName = MagicUtils.evaluateString(mFrameName,mControlClassApplet);
        else
            lFrameName = mFrameName;

        // The test is case-sensitive and looks only for the lowercase tag, so text containing
        // <HTML> takes the window.open branch.
        if((lUrl.indexOf("<html>") != -1)) {
            showPage(lUrl, lFrameName, mControlClassApplet);
            return;
        }
        else {
            try {
                String js = "window.open('" + escapeJsString(lUrl) + "','"
                            + escapeJsString(lFrameName) + "','HEIGHT=200.WIDTH=200,toolbar=0,directories=0,"
                                     + "menubar=0,status=1,resizable=yes,location=0,scrollbars=yes')";
                mControlClassApplet.mWebPage.eval(js);
                return;
            }
            catch(Exception e) {
                   System.out.println(e.toString());
                   mControlClassApplet.mAppletContext.showStatus("Could not open page:" + lUrl);
                }

            return;
        }
    }
    public void setCommandToExecute (String commandData, ControlClass theParentInstance) {
            this.mCommandData = new String(commandData);
            this.mControlClassApplet = theParentInstance;
        }

        /**
         * The default target is _blank; mDefFrame being true means this name is used as it is,
         * without evaluation.
         */
        public UrlCommandClass () {
            this.mFrameName = "_blank";
            this.mDefFrame = true;
        }

        /**
         * Puts a backslash before backslashes and both quotes, and writes control characters,
         * angle brackets, 0x2028 and 0x2029 as four-digit backslash-u escapes, which keeps the URL
         * and frame name inside the single-quoted window.open arguments.
         */
        private static String escapeJsString(String value) {
            StringBuffer sb = new StringBuffer(value.length() + 16);
            for (int k = 0; k < value.length(); k++) {
                char c = value.charAt(k);
                if (c == '\\' || c == '"' || c == '\'') {
                    sb.append('\\').append(c);
                } else if (c < 0x20 || c == '<' || c == '>' || c == 0x2028 || c == 0x2029) {
                    String hex = Integer.toHexString(c);
                    sb.append("\\u");
                    for (int p = hex.length(); p < 4; p++) {
                        sb.append('0');
                    }
                    sb.append(hex);
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        }
    }
