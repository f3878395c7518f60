/*
 * Maps File values to TEXT columns for the storm ORM by storing the absolute path and rebuilding a
 * File from it; null passes through unchanged in both directions.
 */
package com.quarodor.lookatme.download.converter;

import com.turbomanage.storm.api.Converter;
import com.turbomanage.storm.types.TypeConverter;

import java.io.File;

@Converter(
    bindType = TypeConverter.BindType.STRING,
    forTypes = {java.io.File.class},
    sqlType = TypeConverter.SqlType.TEXT
)
public class FileConverter extends TypeConverter<File, String> {
  public static final FileConverter GET = new FileConverter();

  public String toSql(File javaValue) {
    return javaValue == null ? null : javaValue.getAbsolutePath();
  }

  public File fromSql(String sqlValue) {
    return sqlValue == null ? null : new File(sqlValue);
  }

  // The string form is already the path, so it is returned as is.
  public String fromString(String strValue) {
    return strValue;
  }
}
