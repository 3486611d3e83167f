// Stand-in for the APM agent's marker annotation on instrumented classes; it carries no behaviour.
package com.networkbench.agent.impl.instrumentation;

public @interface NBSInstrumented {
}
