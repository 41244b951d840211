/*
 * Builds the wizard page where a database outputter's name, run-info table, table name, run-ID
 * flag and write-cache size are entered. The constructor lays out the form once. init binds the
 * page to the wizard's DbOutputterModel. prepare copies any values already in that model's
 * descriptor into the fields, and applyState writes the fields back into the same descriptor.
 * Document listeners on the name and table fields recompute completeness on every edit, so the
 * wizard cannot move on while either field is empty.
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

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.pietschy.wizard.InvalidStateException;
import org.pietschy.wizard.PanelWizardStep;
import org.pietschy.wizard.WizardModel;

import repast.simphony.data.db.outputter.engine.DbOutputterDescriptor;

public class DbDataStep  extends PanelWizardStep {

  /**
   * These defaults show only until prepare replaces them with values held by an existing
   * descriptor.
   */
  protected final String DEFAULT_TABLE = "tablename";
  protected final String DEFAULT_RUN_INFO_TABLE = "runInfoTablename";
  
  /**
   * Kept as text because it seeds a text field; applyState parses it back to an int.
   */
  protected final String DEFAULT_WRITE_CACHE = "50";
  protected final boolean DEFAULT_ADD_RUNID = true;

	private static final long serialVersionUID = 1L;
	/**
	 * Set in init; prepare and applyState dereference it, so both rely on init having run first.
	 */
	private  DbOutputterModel model;
	private JComponent separator1;
	private JTextField nameField;
	private JLabel nameLabel;
	private JComponent separator2;
	private JCheckBox addRunID;
	private JTextField runInfoTableName;
	private JLabel runInfoTableLabel;
	private JComponent separator3;
	private JTextField tableName;
	private JComponent separator4;
	private JTextField writeCacheInterval;
	private JLabel writeCacheIntervalLabel;

	
	public DbDataStep() {
		super("DB Settings", "Enter the run table and cache size.");
		initComponents();
	}


	private void initComponents() {
		final DefaultComponentFactory compFactory = DefaultComponentFactory
				.getInstance();
		separator1 = compFactory.createSeparator("Data Properties");
		nameField = new JTextField();
		nameLabel = new JLabel();
		separator2 = compFactory.createSeparator("Table Columns");
		addRunID = new JCheckBox("Add run ID", DEFAULT_ADD_RUNID);
		runInfoTableLabel = new JLabel();
		runInfoTableName = new JTextField(DEFAULT_RUN_INFO_TABLE);
		final JLabel tableLabel = new JLabel();
		tableName = new JTextField(DEFAULT_TABLE);
		separator4 = compFactory.createSeparator("Caching Settings");
		writeCacheInterval = new JTextField(DEFAULT_WRITE_CACHE);
		writeCacheIntervalLabel = new JLabel();
		CellConstraints cc = new CellConstraints();
		// Three columns hold labels, a standard gap and a field column that grows with the page.
		// The 23 rows alternate content and line gaps, so content sits at odd rows 1 to 23. Rows
		// 5, 7 and 13 stay empty, which widens the space between sections.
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
						FormFactory.DEFAULT_ROWSPEC,
						FormFactory.LINE_GAP_ROWSPEC,
						FormFactory.DEFAULT_ROWSPEC, });
		setLayout(formLayout);

		// xywh spans the separator across all three columns of row 1; the other separators are
		// placed the same way.
		add(separator1, cc.xywh(1, 1, 3, 1));
        
		nameLabel.setText("Name");
		add(nameLabel, cc.xy(1, 3));
		nameField.setText("Database Outputter");
		add(nameField, cc.xy(3, 3));

		// Any insert, removal or attribute change in the name text re-runs the completeness check.
		nameField.getDocument().addDocumentListener(new DocumentListener() {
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

        add(separator2, cc.xywh(1, 9, 3, 1));
        
		// Each component's cell is fixed by its CellConstraints, not by the order of add calls. So
		// this checkbox lands in row 17, in the field column with no label, below the run-info row
		// 11.
		add(addRunID, cc.xy(3, 17));

		runInfoTableLabel.setText("Run-Info Table Name");
		add(runInfoTableLabel, cc.xy(1, 11));
        add(runInfoTableName, cc.xy(3, 11));
        
		separator3 = compFactory.createSeparator("Database Properties");
		add(separator3, cc.xywh(1, 15, 3, 1));

		tableLabel.setText("Table name");
		add(tableLabel, cc.xy(1, 19));
		add(tableName, cc.xy(3, 19));

		add(separator4, cc.xywh(1, 21, 3, 1));
        
		// The HTML lets the label wrap onto three lines inside the label column.
		writeCacheIntervalLabel
				.setText("<html>Set the number of outputs that are<br>cached before sending to DB<br>(Note: every object per tick counts)</html>)");
		add(writeCacheIntervalLabel, cc.xy(1, 23));
		add(writeCacheInterval, cc.xy(3, 23));

		tableName.getDocument().addDocumentListener(new DocumentListener() {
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
	 * The page is complete only when both name and table text are non-empty; text of only spaces
	 * still counts as non-empty here.
	 */
	protected void updateComplete() {
		setComplete(!nameField.getText().equals("")
				&& !tableName.getText().equals(""));
	}

	@Override
	public void init(WizardModel wizardModel) {
		super.init(wizardModel);
		model = (DbOutputterModel) wizardModel;
	}

	@Override
	public void prepare() {
		super.prepare();

		// A field is overwritten only when a descriptor exists and its value is non-null;
		// otherwise the field keeps its default or earlier text.
		if (model.getDescriptor() != null
				&& model.getDescriptor().getName() != null) {
			nameField.setText(model.getDescriptor().getName());
		}

		if (model.getDescriptor() != null
				&& model.getDescriptor().getRunInfoTableName() != null) {
			runInfoTableName.setText(model.getDescriptor().getRunInfoTableName());
		}
		
		if (model.getDescriptor() != null
				&& model.getDescriptor().getTableName() != null) {
			tableName.setText(model.getDescriptor().getTableName());
		}

		// The interval and run-ID flag are copied with no null check once a descriptor exists; for
		// example, an interval of 100 shows as "100".
		if (model.getDescriptor() != null) {
			writeCacheInterval.setText(Integer.toString(model.getDescriptor()
					.getWriteCacheInterval()));
			addRunID.setSelected(model.getDescriptor().isAddRunID());
		}

		// Covers the case where no field text changed, so no listener fired to update
		// completeness.
		updateComplete();
	}

	@Override
	public void applyState() throws InvalidStateException {
		DbOutputterDescriptor descriptor = model.getDescriptor();
		// The name is stored trimmed, so leading and trailing spaces are dropped; it is set again
		// after super.applyState.
		descriptor.setName(nameField.getText().trim());
		

		super.applyState();

		descriptor.setName(nameField.getText().trim());
		// The table names are stored as typed, without trimming.
		descriptor.setTableName(tableName.getText());
		descriptor.setAddRunID(addRunID.isSelected());
		descriptor.setRunInfoTableName(runInfoTableName.getText());
		
		// Parsing runs last, so for input such as "5x" every other field has already been written
		// to the descriptor before InvalidStateException reaches the wizard.
		try {
			descriptor.setWriteCacheInterval(Integer.parseInt(writeCacheInterval.getText()));
		} catch (NumberFormatException e) {
			throw new InvalidStateException("Invalid input for cache interval");
		}

	}	
}
