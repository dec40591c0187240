package com.dorrerio.tsdb.dto.data;

import com.dorrerio.tsdb.dto.common.Duration;

import java.util.Arrays;

/**
 * Request of the data API: data filter ids, time window, client context, test run and the data
 * context. The field names are the JSON keys.
 */
public class DataContextRequestDTO {

  private int[] dataFilter;
  private Duration duration;
  private Cctx cctx;
  private int tr;
  private DataContext dataCtx;

  public void setDataFilter(int[] dataFilter) {
    this.dataFilter = dataFilter;
  }

  public void setDuration(Duration duration) {
    this.duration = duration;
  }

  public void setCctx(Cctx cctx) {
    this.cctx = cctx;
  }

  public void setTr(int tr) {
    this.tr = tr;
  }

  public void setDataCtx(DataContext dataCtx) {
    this.dataCtx = dataCtx;
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder();
    builder.append("DataContextRequestDTO [dataFilter=");
    builder.append(Arrays.toString(dataFilter));
    builder.append(", duration=");
    builder.append(duration);
    builder.append(", cctx=");
    builder.append(cctx);
    builder.append(", tr=");
    builder.append(tr);
    builder.append(", dataCtx=");
    builder.append(dataCtx);
    builder.append("]");
    return builder.toString();
  }
}
