final class UpdateImageCommandClass
    implements CommandInterface
{
    private String mCommandData;
    private ControlClass mControlClassApplet;

    public void executeCommand()
    {
        int i = MagicUtils.getStrToken(mCommandData, ',');
        String s1 = new String();
        String s2 = new String();
        String s3 = new String();
        try
        {
            s1 = MagicUtils.evaluateString(mCommandData.substring(0, i), mControlClassApplet);
            s2 = MagicUtils.evaluateString(mCommandData.substring(i + 1), mControlClassApplet);

            try
            {
               s3 = "document.form[\"" + escapeJsString(s1) + "\"].src=" + "\"" + escapeJsString(s2) + "\"" + ";";
               mControlClassApplet.mWebPage.eval(s3);
               return;
            }
            catch(Exception exception)
            {
                System.out.println((new StringBuffer()
                                   ).append("Cannot process JavaScript command: ").append(s3).toString());
                System.out.println(exception.toString());
                mControlClassApplet.mAppletContext.showStatus((new StringBuffer()
                                                       ).append("Cannot process JavaScript command: ").append(s3).toString());            
            }
        }
        catch(Exception exception1)
        {
            System.out.println((new StringBuffer()
                             ).append("Problem with Update Image command: ").append(mCommandData).toString());
            System.out.println(exception1.toString());
            mControlClassApplet.mAppletContext.showStatus((new StringBuffer()
                                                    ).append("Problem with Update Image command: ").append(mCommandData).toString());
        }
    }

    public void setCommandToExecute(String s, ControlClass controlapplet)
    {
        mCommandData = new String(s);
        mControlClassApplet = controlapplet;
    }

    public UpdateImageCommandClass()
    {
    }

    private static String escapeJsString(String value)
    {
        StringBuffer sb = new StringBuffer(value.length() + 16);
        for (int k = 0; k < value.length(); k++)
        {
            char c = value.charAt(k);
            if (c == '\\' || c == '"' || c == '\'')
            {
                sb.append('\\').append(c);
            }
            else if (c < 0x20 || c == '<' || c == '>' || c == 0x2028 || c == 0x2029)
            {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int p = hex.length(); p < 4; p++)
                {
                    sb.append('0');
                }
                sb.append(hex);
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
