/*
 * Carries only an anti-addiction state and its source, the same pair of fields InitBean holds,
 * with plain getters and setters.
 */
package com.torrevan.plugin.antiaddiction.bean;

public class LimitState {

  private String antiAddictState;

  private Integer antiAddictSource;

  public String getAntiAddictState() {
    return antiAddictState;
  }

  public void setAntiAddictState(String antiAddictState) {
    this.antiAddictState = antiAddictState;
  }

  public Integer getAntiAddictSource() {
    return antiAddictSource;
  }

  public void setAntiAddictSource(Integer antiAddictSource) {
    this.antiAddictSource = antiAddictSource;
  }
}
