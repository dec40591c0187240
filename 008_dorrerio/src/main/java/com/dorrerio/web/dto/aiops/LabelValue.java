package com.dorrerio.web.dto.aiops;

/**
 * Label and value entry of the AIOps configuration. No member of it is read in this project.
 */
public class LabelValue {
}
