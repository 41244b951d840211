/*
 * Wizard page for the connection settings. It lays out four labelled fields under two separators,
 * fills them from the model's descriptor in prepare and writes them back in applyState. init must
 * run first, because it stores the model that both prepare and applyState use. The step is
 * complete exactly when the URL field is non-empty. A document listener keeps that flag current
 * while the user types, and prepare sets it once more at its end.
 */
package repast.simphony.data.db.outputter.gui;

import com.jgoodies.forms.factories.DefaultComponentFactory;
import com.jgoodies.forms.factories.FormFactory;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.FormSpec;
import com.jgoodies.forms.layout.RowSpec;
import com.jgoodies.forms.layout.Sizes;

import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.pietschy.wizard.InvalidStateException;
import org.pietschy.wizard.PanelWizardStep;
import org.pietschy.wizard.WizardModel;

import repast.simphony.data.db.outputter.engine.DbOutputterDescriptor;

/**
 * Wizard step that edits the database URL, driver name, user name and password. An empty user name
 * or password is allowed: the outputter asks for them when it opens.
 */
public class DbPropertiesStep extends PanelWizardStep {

  /**
   * An instance field, not static, used only as the initial text of the driver field. Because
   * prepare skips a null driver name, a descriptor without one comes back from applyState carrying
   * this value.
   */
  protected final String DEFAULT_DRIVER = "com.mysql.jdbc.Driver";

	private static final long serialVersionUID = 1L;
	/**
	 * Null until init runs, so calling prepare or applyState before init fails.
	 */
	private DbOutputterModel model;
	private JTextField dbURL;
	private JTextField driverName;
	private JTextField username;
	private JPasswordField password;

	public DbPropertiesStep() {
		super("DB Connection", "Enter the database URL, driver and login.");
		initComponents();
	}

	private void initComponents() {
		final DefaultComponentFactory compFactory = DefaultComponentFactory
				.getInstance();
		dbURL = new JTextField();
		// The default text is set here and not in prepare, so it survives every prepare that finds
		// no driver name in the descriptor.
		driverName = new JTextField(DEFAULT_DRIVER);
		username = new JTextField();
		password = new JPasswordField();
		// Column 3 is the only growing column, so the fields take all the extra width while the
		// labels keep their natural size.
		CellConstraints cc = new CellConstraints();
		// Label, gap and a growing field; components sit on odd rows 1 to 11.
		FormLayout formLayout = new FormLayout(new ColumnSpec[] {
				FormFactory.DEFAULT_COLSPEC,
				FormFactory.LABEL_COMPONENT_GAP_COLSPEC,
				new ColumnSpec(ColumnSpec.FILL, Sizes.DEFAULT, FormSpec.DEFAULT_GROW), },
				new RowSpec[] {
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC, });
		setLayout(formLayout);

		// Each separator spans all three columns (xywh with width 3), while labels sit in column 1
		// and fields in column 3.
		add(compFactory.createSeparator("Database"), cc.xywh(1, 1, 3, 1));
		add(new JLabel("Database URL"), cc.xy(1, 3));
		add(dbURL, cc.xy(3, 3));
		add(new JLabel("Driver name"), cc.xy(1, 5));
		add(driverName, cc.xy(3, 5));

		add(compFactory.createSeparator("Login (asked for at run time when empty)"),
				cc.xywh(1, 7, 3, 1));
		add(new JLabel("User name"), cc.xy(1, 9));
		add(username, cc.xy(3, 9));
		add(new JLabel("Password"), cc.xy(1, 11));
		add(password, cc.xy(3, 11));

		// Each edit of the URL recomputes whether the step is complete.
		dbURL.getDocument().addDocumentListener(new DocumentListener() {
			public void changedUpdate(DocumentEvent e) {
				updateComplete();
			}

			public void insertUpdate(DocumentEvent e) {
				updateComplete();
			}

			public void removeUpdate(DocumentEvent e) {
				updateComplete();
			}
		});
	}

	/**
	 * Only the URL decides completeness; the driver and login fields may be left empty. The check
	 * is against the empty string only, so a URL made of spaces still counts as complete.
	 */
	protected void updateComplete() {
		setComplete(!dbURL.getText().equals(""));
	}

	@Override
	public void init(WizardModel wizardModel) {
		super.init(wizardModel);
		model = (DbOutputterModel) wizardModel;
	}

	@Override
	public void prepare() {
		super.prepare();

		// A null value leaves the field as it is.
		DbOutputterDescriptor descriptor = model.getDescriptor();
		if (descriptor.getDbURL() != null) {
			dbURL.setText(descriptor.getDbURL());
		}
		if (descriptor.getDriverName() != null) {
			driverName.setText(descriptor.getDriverName());
		}
		if (descriptor.getUsername() != null) {
			username.setText(descriptor.getUsername());
		}
		if (descriptor.getPassword() != null) {
			password.setText(descriptor.getPassword());
		}
		// Needed because a null URL triggers no setText and so no document event. Without this
		// call the step would keep a stale complete flag from an earlier descriptor.
		updateComplete();
	}

	@Override
	public void applyState() throws InvalidStateException {
		super.applyState();

		DbOutputterDescriptor descriptor = model.getDescriptor();
		descriptor.setDbURL(dbURL.getText());
		descriptor.setDriverName(driverName.getText());
		descriptor.setUsername(username.getText());
		// getPassword returns a char array, which is copied into a String because the descriptor
		// stores the password as text.
		descriptor.setPassword(new String(password.getPassword()));
	}
}
