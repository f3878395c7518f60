package kr.co.quarodor.lookatme.data.core;

import com.j256.ormlite.android.apptools.OrmLiteConfigUtil;

import java.io.IOException;
import java.sql.SQLException;

public class DatabaseConfigUtil extends OrmLiteConfigUtil {
	// writes the ORMLite table config for all model classes to ormlite_config.txt

	public static void main(String[] args) throws SQLException, IOException {
		// Run after any change to Settings' model class list. The helper loads this output as
		// R.raw.ormlite_config.
		writeConfigFile("ormlite_config.txt", Settings.getModelClasses());
	}
}
