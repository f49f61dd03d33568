/*
 * Getter-only holder of a used code with its description, type, batch id and extra string pairs.
 * With no setters here, every field keeps its default of null within this class.
 */
package com.fenredor.data.client.whalesdk;

import java.util.Map;

/**
 * A function code (gift code) the player used.
 */
public class FunCodeInfo {
    private String code;
    private String codeDesc;
    private String codeType;
    private String batchId;
    private Map<String, String> ext;

    public String getCode() {
        return code;
    }

    public String getCodeDesc() {
        return codeDesc;
    }

    public String getCodeType() {
        return codeType;
    }

    public String getBatchId() {
        return batchId;
    }

    public Map<String, String> getExt() {
        return ext;
    }
}
