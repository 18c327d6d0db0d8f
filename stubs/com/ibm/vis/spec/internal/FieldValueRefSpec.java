// Stand-in for the chart engine's spec class for a reference to the value of a data field (aesthetics, label and tooltip content): public fields mapped to and from the spec JSON by SpecUtil.
package com.ibm.vis.spec.internal;

public class FieldValueRefSpec extends FieldRefSpec {
}
