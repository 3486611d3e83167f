// Stand-in for the APM agent's trace unit, the type of the trace fields of instrumented classes; holds nothing.
package com.networkbench.agent.impl.instrumentation;

public class NBSTraceUnit {
}
