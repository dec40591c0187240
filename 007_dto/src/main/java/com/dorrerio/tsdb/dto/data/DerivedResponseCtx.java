package com.dorrerio.tsdb.dto.data;

/**
 * Derived-metric part of ResponseData. No member of it is read in this project.
 */
public class DerivedResponseCtx {
}
