// Stand-in for the chart engine's SpecMigration: the spec migrated to the current spec version,
// or null when it is already at that version.
package com.ibm.vis.engine.internal.migration.spec;

import com.ibm.json.java.JSONObject;
import com.ibm.vis.services.MigrationService;

public class SpecMigration {
	private static final SpecMigration INSTANCE = new SpecMigration();

	public static SpecMigration getInstance() {
		return INSTANCE;
	}

	/** A migrated copy of an older spec (see MigrationService); null for a current one. */
	public Object getMigrated(JSONObject spec) {
		JSONObject migrated = MigrationService.getMigratedSpecification(spec, false);
		return migrated == spec ? null : migrated;
	}
}
