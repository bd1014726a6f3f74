package com.ibm.tivoli.monitoring.deployment.config.metadata;

/**
 * A text of the deployment descriptor: its message key in the language bundle and the text
 * used when the bundle has none.
 */
public class NLSText {
    private String m_msgKey;
    private String m_defaultText;

    public NLSText(String msgKey, String defaultText) {
        m_msgKey = msgKey;
        m_defaultText = defaultText;
    }

    public String getMsgKey() {
        return m_msgKey;
    }

    public String getDefaultText() {
        return m_defaultText;
    }
}
