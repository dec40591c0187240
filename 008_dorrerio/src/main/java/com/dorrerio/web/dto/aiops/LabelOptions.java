package com.dorrerio.web.dto.aiops;

/**
 * Image category entry of the image suggestions configuration. No member of it is read in this
 * project.
 */
public class LabelOptions {
}
