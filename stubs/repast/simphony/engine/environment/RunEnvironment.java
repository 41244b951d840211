/*
 * Stand-in for the host toolkit's RunEnvironment, which is not rebuilt here: it holds the run's
 * parameters, which the host's part (the example, the tests) sets.
 */
package repast.simphony.engine.environment;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RunEnvironment {

  private static final RunEnvironment INSTANCE = new RunEnvironment();

  private final Parameters parameters = new Parameters();

  public static RunEnvironment getInstance() {
    return INSTANCE;
  }

  public Parameters getParameters() {
    return parameters;
  }

  /** The run's parameters by name; the schema is the set of names that are set. */
  public static class Parameters {

    private final Map<String, Object> values = new HashMap<String, Object>();

    public Set<String> getSchema() {
      return values.keySet();
    }

    public Object getValue(String name) {
      return values.get(name);
    }

    public void setValue(String name, Object value) {
      values.put(name, value);
    }
  }
}
