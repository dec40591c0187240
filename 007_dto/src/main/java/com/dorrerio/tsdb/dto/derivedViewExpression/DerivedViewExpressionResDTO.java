package com.dorrerio.tsdb.dto.derivedViewExpression;

import com.dorrerio.tsdb.dto.data.GraphContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Derived expressions of a metric: each expression lists its variables, and each variable the
 * graph contexts (measure and subject) it reads. Filled by Jackson through the setters.
 */
public class DerivedViewExpressionResDTO {

  private List<MetricExpression> metricExpression = new ArrayList<MetricExpression>();

  public List<MetricExpression> getMetricExpression() {
    return metricExpression;
  }

  public void setMetricExpression(List<MetricExpression> metricExpression) {
    this.metricExpression = metricExpression;
  }

  public static class MetricExpression {

    private List<Variable> variable = new ArrayList<Variable>();

    public List<Variable> getVariable() {
      return variable;
    }

    public void setVariable(List<Variable> variable) {
      this.variable = variable;
    }
  }

  public static class Variable {

    private GraphContext[] gCtx = new GraphContext[0];

    public GraphContext[] getgCtx() {
      return gCtx;
    }

    public void setgCtx(GraphContext[] gCtx) {
      this.gCtx = gCtx;
    }
  }
}
