/*
 * A Jackson bean holding a map from string keys to MachineInfo entries, plus a Status. Each map
 * value is built from the JSON object under its key. Unknown keys are ignored at both levels,
 * because both classes carry ignoreUnknown.
 */
package com.dorrerio.web.dto.aiops;

import com.dorrerio.tsdb.dto.common.Status;

import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MachineCredentialsConfigDTO {
    private Map<String, MachineInfo> machineSpecificConfig;
    private Status status;

    public Map<String, MachineInfo> getMachineSpecificConfig() {
        return machineSpecificConfig;
    }

    public void setMachineSpecificConfig(Map<String, MachineInfo> machineSpecificConfig) {
        this.machineSpecificConfig = machineSpecificConfig;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * MachineInfo does not override toString, so each map value prints as a class name and hash
     * code, not its field values.
     */
    @Override
    public String toString() {
        return "MachineCredentialsConfigDTO{" +
                "machineSpecificConfig=" + machineSpecificConfig +
                ", status=" + status +
                '}';
    }
}
