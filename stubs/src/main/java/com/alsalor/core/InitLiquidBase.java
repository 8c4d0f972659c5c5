// Stand-in for the outside core library com.alsalor, which no registry serves.
package com.alsalor.core;

import java.sql.Connection;

import javax.naming.InitialContext;
import javax.sql.DataSource;

import liquibase.Liquibase;
import liquibase.database.DatabaseFactory;
import liquibase.database.jvm.JdbcConnection;
import liquibase.resource.ClassLoaderResourceAccessor;

public class InitLiquidBase {

    /**
     * Applies the changelog, read through the class loader, to the data source the entities use.
     */
    public static void bootstrap(ClassLoader classLoader, String changelog) throws Exception {
        DataSource ds = (DataSource) new InitialContext().lookup("java:comp/DefaultDataSource");
        try (Connection connection = ds.getConnection()) {
            new Liquibase(changelog, new ClassLoaderResourceAccessor(classLoader),
                    DatabaseFactory.getInstance().findCorrectDatabaseImplementation(new JdbcConnection(connection)))
                    .update("");
        }
    }
}
