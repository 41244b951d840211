/*
 * Stand-in for the host toolkit's SinkDataStep, which is not rebuilt here. The host's step lets the
 * user pick the data set and its sources; this one shows only its title and is complete, so that
 * the wizard can go on to the plug-in's own steps.
 */
package repast.simphony.data2.wizard;

import javax.swing.JLabel;

import org.pietschy.wizard.PanelWizardStep;

public class SinkDataStep<T extends DataSetModel<?>> extends PanelWizardStep {

  private static final long serialVersionUID = 1L;

  public SinkDataStep(String name, String summary) {
    super(name, summary);
    add(new JLabel(name));
    setComplete(true);
  }
}
