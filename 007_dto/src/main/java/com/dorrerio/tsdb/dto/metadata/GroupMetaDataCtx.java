package com.dorrerio.tsdb.dto.metadata;

/**
 * Metadata of one metric group, listed in the metadata response. No member of it is read in this
 * project.
 */
public class GroupMetaDataCtx {
}
