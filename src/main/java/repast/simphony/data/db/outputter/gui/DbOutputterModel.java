/*
 * Holds the state shared by the database outputter wizard's steps: the descriptor being edited and
 * a name-sorted copy of the available data sets. Steps cast the wizard model to this class and
 * read or write the descriptor, and getName and setName delegate to it.
 */
package repast.simphony.data.db.outputter.gui;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.pietschy.wizard.models.StaticModel;

import repast.simphony.data.db.outputter.engine.DbOutputterDescriptor;
import repast.simphony.data2.engine.DataSetDescriptor;
import repast.simphony.data2.wizard.DataSetModel;

public class DbOutputterModel extends StaticModel implements
		DataSetModel<DbOutputterDescriptor> {

	private List<DataSetDescriptor> dataSets;
	private DbOutputterDescriptor descriptor;

	public DbOutputterModel(List<DataSetDescriptor> dataSets) {
		// With no descriptor given, a new one named "A Db Outputter" is created.
		this(dataSets, new DbOutputterDescriptor("A Db Outputter"));
	}

	public DbOutputterModel(List<DataSetDescriptor> dataSets,
			DbOutputterDescriptor descriptor) {

		this.descriptor = descriptor;

		// The list is copied so sorting leaves the caller's list unchanged. String.compareTo is
		// case-sensitive, so "Zeta" sorts before "alpha".
		this.dataSets = new ArrayList<DataSetDescriptor>(dataSets);
		Collections.sort(this.dataSets, new Comparator<DataSetDescriptor>() {
			public int compare(DataSetDescriptor o1,
					DataSetDescriptor o2) {
				return o1.getName().compareTo(o2.getName());
			}
		});
	}

	public String getName() {
		return this.descriptor.getName();
	}

	public List<DataSetDescriptor> getDataSets() {
		return this.dataSets;
	}

	public void setName(String actionName) {
		this.descriptor.setName(actionName);
	}
	@Override
	public DbOutputterDescriptor getDescriptor() {
		return descriptor;
	}
	public void setDescriptor(DbOutputterDescriptor descriptor) {
		this.descriptor = descriptor;
	}
}
