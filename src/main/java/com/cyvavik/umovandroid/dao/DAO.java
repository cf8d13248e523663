/*
 * Provides a generic base for reading and writing one SQLite table, where Model is the row type a
 * subclass maps to and from the database. Subclasses supply three hooks: the criteria that
 * identify a model, reading a model from a cursor row, and filling ContentValues for insert and
 * update. Every operation gets the database lazily through getDataBaseManager, catches its own
 * exceptions and returns a DataResult holding a success flag, a message and, for reads, a list.
 * Create and delete notify the optional listeners before and after the write. Criteria-based reads
 * fetch in pages of getDefaultLimit rows, ordered by createOrderByClause.
 */
package com.cyvavik.umovandroid.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.cyvavik.umovandroid.dao.listener.CreateListener;
import com.cyvavik.umovandroid.dao.listener.DeletionListener;
import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.interfaces.AutoIncrementIndex;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Data Access Object
 * 
 * CRUD (Create, Retrieve, Update, Delete)
 *
 * @param <Model>
 *            Class with representation of the table columns
 */
public abstract class DAO<Model> {

    /**
     * Stays null until the first getDataBaseManager call fills it, so every operation goes through
     * that getter rather than reading this field directly.
     */
    public DataBaseManager dataBaseManager;
    public final Context context;
    public final String tableName;
    /**
     * A null value means create runs without beforeCreate and afterCreate callbacks.
     */
    public CreateListener<Model> createListener;
    /**
     * A null value means delete and deleteAll run without callbacks, and delete(Criteria) then
     * skips reading the rows it removes.
     */
    public DeletionListener<Model> deletionListener;

    public DAO(String tableName, Context context) {
        this.context = context;
        this.tableName = tableName;
    }

    /**
     * Gives the where clause used by update(Model), retrieve(Model) and delete(Model), so it
     * decides which rows those calls touch.
     */
    public abstract Criteria getDefaultCriteriaToCompare(Model currentModel);

    /**
     * cursorToList moves the cursor itself and calls this once per row, so an implementation reads
     * only the current row.
     */
    public abstract Model readFromCursor(final Cursor cursor);

    /**
     * The same mapping feeds both insertOrThrow in create and the update overloads, so a column
     * written here appears in both statements.
     */
    public abstract void setContentValuesToCreateOrUpdate(Model currentModel, ContentValues values);

    /**
     * Delegates with mustAssignNewId true, so AutoIncrementIndex models receive their generated
     * row id.
     */
    public DataResult<Model> create(Model currentModel) {
        return create(currentModel, true);
    }

    /**
     * @param mustAssignNewId
     *            Se o id gerado na inserção deve ser atribuído ao modelo
     */
    public DataResult<Model> create(Model currentModel, boolean mustAssignNewId) {
        // Assigned only in the catch block, so the failure result after the try always carries the
        // exception text.
        final String errorMessage;
        try {
            // The database is opened before beforeCreate, so a failure to open it returns a
            // failure result without calling any listener.
            final SQLiteDatabase database = getDataBaseManager().getSqLiteDatabase();
            if (createListener != null) {
                createListener.beforeCreate(currentModel);
            }
            final ContentValues values = new ContentValues();
            // Values are filled after beforeCreate, so changes the listener makes to the model are
            // part of the insert.
            setContentValuesToCreateOrUpdate(currentModel, values);
            // insertOrThrow raises on a constraint failure instead of returning -1, so that case
            // reaches the catch and afterCreate is not called.
            final long id = database.insertOrThrow(tableName, null, values);
            // Only models implementing AutoIncrementIndex receive the new row id, and only when
            // the caller asked for it.
            if (mustAssignNewId && currentModel instanceof AutoIncrementIndex) {
                ((AutoIncrementIndex) currentModel).setId(Long.valueOf(String.valueOf(id)));
            }
            if (createListener != null) {
                createListener.afterCreate(currentModel);
            }
            // A successful insert returns no list; the caller keeps using its own model, which now
            // holds the id when one was assigned.
            return new DataResult<>(true, "", null);
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = "Erro ao inserir na tabela " + tableName + ": " + e.toString();
        }
        return new DataResult<>(false, errorMessage, null);
    }

    /**
     * Builds values from the model and hands them to the ContentValues overload, which runs the
     * actual update.
     */
    public DataResult<Model> update(Model currentModel, Criteria whereClauseCriteria) {
        try {
            final ContentValues values = new ContentValues();
            setContentValuesToCreateOrUpdate(currentModel, values);
            return update(values, whereClauseCriteria);
        } catch (Exception e) {
            e.printStackTrace();
            return new DataResult<>(false, "Erro ao atualizar registro na tabela " + tableName + ": " + e.toString(), null);
        }
    }

    /**
     * Identifies the target rows with the subclass's default criteria for this model.
     */
    public DataResult<Model> update(Model currentModel) {
        try {
            final Criteria whereClauseCriteria = getDefaultCriteriaToCompare(currentModel);
            return update(currentModel, whereClauseCriteria);
        } catch (Exception e) {
            e.printStackTrace();
            return new DataResult<>(false, "Erro ao atualizar registro na tabela " + tableName + ": " + e.toString(), null);
        }
    }

    public DataResult<Model> update(final ContentValues values, final Criteria whereClauseCriteria) {
        try {
            final SQLiteDatabase database = getDataBaseManager().getSqLiteDatabase();
            // A null criteria becomes a null where clause, which makes SQLiteDatabase.update
            // change every row in the table.
            final String whereClause = (whereClauseCriteria != null ? whereClauseCriteria.toString() : null);
            // The count of affected rows is ignored, so an update that matches no rows still
            // reports success.
            database.update(tableName, values, whereClause, null);
            return new DataResult<>(true, "", null);
        } catch (Exception e) {
            e.printStackTrace();
            return new DataResult<>(false, "Erro ao atualizar registro na tabela " + tableName + ": " + e.toString(), null);
        }
    }

    /**
     * Obtém a chave primária. Se este método não for reimplementado, a chave primária será setada para "id".
     */
    public String getKeyField() {
        // deleteIn uses this column for its "in" list; getNextRecordId and retrieveById use the
        // literal column "id" instead.
        return "id";
    }

    /**
     * @return O próximo valor negativo da coluna informada, na tabela que foi informada ao criar o DAO
     * @param collumnName
     */
    public long getNextMinorNegativeValue(String collumnName) {
        // Stays -1 when the query throws, for example when the column does not exist.
        long nextValue = -1;

        Cursor cursor = null;
        try {
            final SQLiteDatabase database = getDataBaseManager().getSqLiteDatabase();

            // The query returns -(|MIN| + 1): a minimum of -3 gives -4 and a minimum of 5 gives
            // -6. On an empty table MIN is NULL, so parseLong throws, the error is logged and -1
            // is returned.
            cursor = database.rawQuery(createQueryToNextMinorNegativeValue(collumnName), null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                nextValue = Long.parseLong(cursor.getString(0));
            } else {
                nextValue = 0;
            }

        } catch (final Exception e) {
            Log.e("uMov", e.toString());
        } finally {
            closeCursor(cursor);
        }

        return nextValue;
    }

    /**
     * Obtem o valor do próximo id
     */
    public long getNextRecordId() {
        // Stays 0 when the query fails, which no existing row produces, since the query's lowest
        // result is 1.
        long newId = 0;
        Cursor cursor = null;
        try {
            final SQLiteDatabase database = getDataBaseManager().getSqLiteDatabase();

            // COALESCE makes an empty table yield 1; with a max id of 7 the result is 8.
            cursor = database.rawQuery("select COALESCE(max(id), 0) + 1 from " + tableName, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                newId = cursor.getLong(0);
            }
        } catch (final Exception e) {
            Log.e("uMov", e.toString());
        } finally {
            closeCursor(cursor);
        }
        return newId;
    }

    /**
     * Closes the cursor in finally even when a row reader throws, so the caller must not use the
     * cursor after this call.
     */
    public List<Model> cursorToList(Cursor cursor, boolean simplified) {
        final List<Model> simplifiedList = new ArrayList<Model>();
        try {
            if (cursor.moveToFirst()) {
                do {
                    // With simplified true, readSimplifiedFromCursor is used, which throws unless
                    // a subclass overrides it.
                    simplifiedList.add((simplified ? readSimplifiedFromCursor(cursor) : readFromCursor(cursor)));
                } while (cursor.moveToNext());
            }
        } finally {
            closeCursor(cursor);
        }

        return simplifiedList;
    }

    /**
     * Reads full models through readFromCursor.
     */
    public DataResult<Model> retrieveAll() {
        return retrieveAll(false);
    }

    /**
     * Obtém todos os registros da tabela informada em seu construtor
     */
    public DataResult<Model> retrieveAll(boolean simplified) {
        DataResult<Model> result;
        Cursor cursor = null;
        try {

            // Reads use the readable database, while writes and counts use getSqLiteDatabase.
            final SQLiteDatabase database = getDataBaseManager().getReadableDatabase();
            final List<Model> modelsList = new ArrayList<Model>();

            // When a subclass returns true, one query with no LIMIT loads the whole table.
            if (isRetrieveAllWithoutPagination()) {
                // Simplified reads select only getSimplifiedCollumnNames; null columns select
                // every column. Ordering comes only from the subclass's order columns.
                cursor = database.query(tableName, (simplified ? getSimplifiedCollumnNames() : null), null, null, null, null, createOrderByClause(null));
                modelsList.addAll(cursorToList(cursor, simplified));
            } else {
                final int limit = getDefaultLimit();

                // The row count sets the page count: 1200 rows with a limit of 500 gives 2.4,
                // rounded up to 3 pages at offsets 0, 500 and 1000. An empty table runs no page
                // and returns an empty list.
                final double pageCount = countAllRecords() / (double) limit;
                for (int page = 0; page < (int) Math.ceil(pageCount); page++) {
                    // Each page cursor is closed by cursorToList before the next query replaces
                    // this variable.
                    cursor = database.query(tableName, (simplified ? getSimplifiedCollumnNames() : null), null, null, null, null, createOrderByClause(null), formatLimit(page * limit, limit));
                    modelsList.addAll(cursorToList(cursor, simplified));
                }
            }

            result = new DataResult<>(true, "", modelsList);
        } catch (Exception e) {
            Log.e("uMov", e.toString());
            // A failure carries no list, so callers check the success flag before using the
            // result.
            result = new DataResult<>(false, "Erro ao consultar todos os registros na tabela " + tableName + ": " + e, null);
        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    /**
     * Looks up rows matching the subclass's default criteria for this model, with no row limit.
     */
    public DataResult<Model> retrieve(Model currentModel) {
        return retrieve(getDefaultCriteriaToCompare(currentModel));
    }

    /**
     * A null offset becomes 0 in the full overload.
     */
    public DataResult<Model> retrieve(Criteria whereClauseCriteria, Integer limit) {
        return retrieve(whereClauseCriteria, null, limit);
    }

    public DataResult<Model> retrieve(Criteria whereClauseCriteria, Integer offset, Integer limit) {
        return retrieve(whereClauseCriteria, false, offset, limit);
    }

    public DataResult<Model> retrieve(Criteria whereClauseCriteria, boolean simplified, Integer offset, Integer limit) {
        return retrieve(false, whereClauseCriteria, simplified, offset, limit);
    }

    /**
     * A null column list selects every column of the table.
     */
    public DataResult<Model> retrieve(boolean distinct, Criteria whereClauseCriteria, boolean simplified, Integer offset, Integer limit) {
        return retrieve(distinct, null, whereClauseCriteria, simplified, offset, limit);
    }

    /**
     * Consulta paginada pelo limite padrão até atingir o limite informado ou o fim dos registros
     */
    public DataResult<Model> retrieve(boolean distinct, String[] columns, Criteria whereClauseCriteria, boolean simplified, Integer offset, Integer limit) {
        // Reads in pages of getDefaultLimit until the requested limit is reached or a page comes
        // back short. With limit 1200 and a page size of 500, the loop asks for 500 at offset 0,
        // then 500 at offset 500, then the remaining 200 at offset 1000, and stops because 200 is
        // not a full page. A null limit keeps fetching full pages until one returns fewer rows.
        DataResult<Model> result;
        Cursor cursor = null;
        try {

            SQLiteDatabase database = getDataBaseManager().getReadableDatabase();
            List<Model> modelsList = new ArrayList<Model>();
            // A null or negative offset starts at the first row.
            final Integer offsetInicial = ((offset == null) || (offset < 0) ? Integer.valueOf(0) : offset);
            // -1 marks "no limit", so each page then requests the full default page size.
            final Integer limitFinal = ((limit == null) ? -1 : limit);
            final int defaultLimit = getDefaultLimit();

            for (int page = 0; true; page++) {
                Integer limitFinalPage;
                if (limitFinal < 0) {
                    limitFinalPage = defaultLimit;
                } else {
                    // Near the end of a limited read the page shrinks to the rows still missing;
                    // with limit 0 it asks for 0 rows, gets none and the loop ends with an empty
                    // list.
                    if (limitFinal - modelsList.size() < defaultLimit) {
                        limitFinalPage = (limitFinal - modelsList.size());
                    } else {
                        limitFinalPage = defaultLimit;
                    }
                }
                // The order comes from the criteria's own order column when it has one, otherwise
                // from the subclass's order columns.
                cursor = database.query(distinct, tableName, columns, (whereClauseCriteria != null ? whereClauseCriteria.toString() : null), null, null, null, createOrderByClause(whereClauseCriteria),
                                formatLimit(offsetInicial + (page * defaultLimit), limitFinalPage));

                List<Model> listsTemp = cursorToList(cursor, simplified);
                modelsList.addAll(listsTemp);

                if (listsTemp.size() > 0) {
                    // A page is followed by another only when it was full and full meant the
                    // default size; a shrunken final page ends the loop even if it came back full.
                    if ((listsTemp.size() == limitFinalPage) && (limitFinalPage == defaultLimit)) {
                        continue;
                    }
                }

                break;
            }

            result = new DataResult<>(true, "", modelsList);
        } catch (Exception e) {
            Log.e("uMov", e.toString());
            result = new DataResult<>(false, "Erro ao consultar registro na tabela " + tableName + ": " + e.toString(), null);
        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    /**
     * Unbounded read: the paged loop runs until a page returns fewer than getDefaultLimit rows.
     */
    public DataResult<Model> retrieve(Criteria whereClauseCriteria) {
        return retrieve(whereClauseCriteria, (Integer) null);
    }

    /**
     * Runs caller-supplied SQL with bound selection arguments and reads every row with no paging;
     * the table name appears only in the error message.
     */
    public DataResult<Model> retrieve(final String sql, final String... selectionArgs) {
        final String errorMessage;

        Cursor cursor = null;
        try {

            final SQLiteDatabase database = getDataBaseManager().getReadableDatabase();
            final List<Model> modelsList = new ArrayList<>();

            cursor = database.rawQuery(sql, selectionArgs);
            modelsList.addAll(cursorToList(cursor, false));

            // Returning inside the try still runs the finally block, which closes the cursor.
            return new DataResult<>(true, "", modelsList);
        } catch (Exception e) {
            Log.e("uMov", e.toString());
            errorMessage = "Erro ao consultar registro na tabela " + tableName + ": " + e;

        } finally {
            closeCursor(cursor);
        }

        return new DataResult<>(false, errorMessage, null);
    }

    /**
     * Executa consulta SQL
     */
    public DataResult<Model> doQueryBySQL(String sql) {

        // Maps every returned row through readFromCursor.
        return doQueryBySQL(sql, false);
    }

    /**
     * Execute o SQL, se for necessario a paginação deve-se inserir a clausula limit manualmente no sql
     */
    public DataResult<Model> doQueryBySQL(String sql, boolean simplified) {
        DataResult<Model> result;
        Cursor cursor = null;
        try {

            // Runs any SQL text without arguments; deleteIn passes its DELETE statement through
            // this method.
            final SQLiteDatabase database = getDataBaseManager().getSqLiteDatabase();

            cursor = database.rawQuery(sql, null);
            result = new DataResult<>(true, "", cursorToList(cursor, simplified));
        } catch (Exception e) {
            Log.e("uMov", e.toString());
            result = new DataResult<>(false, "Erro ao executar consulta " + sql + ": " + e, null);
        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    /**
     * Executa consulta SQL
     */
    public DataResult<Model> doQueryBySQL(String sql, Integer offset, Integer limit) {
        return doQueryBySQL(sql, offset, limit, false);
    }

    /**
     * Executa a consulta de SQL com paginação
     */
    public DataResult<Model> doQueryBySQL(String sql, Integer offset, Integer limit, boolean simplified) {
        DataResult<Model> result;
        final StringBuilder sqlBuilder = new StringBuilder(sql);
        final String limitFormatted;
        Cursor cursor = null;
        try {
            // An offset of 40 and a limit of 20 gives "40,20", a null offset with limit 20 gives
            // "20", and a null limit gives "" so no LIMIT is added even when an offset is given.
            limitFormatted = formatLimit(offset, limit);
            if (!TextUtils.isEmpty(limitFormatted)) {
                // The clause is appended to the end of the text, so the SQL passed in must end
                // where a LIMIT may follow.
                sqlBuilder.append(" LIMIT ");
                sqlBuilder.append(limitFormatted);
            }

            cursor = getDataBaseManager().getSqLiteDatabase().rawQuery(sqlBuilder.toString(), null);
            result = new DataResult<>(true, "", cursorToList(cursor, simplified));
        } catch (Exception e) {
            Log.e("uMov", e.toString());
            result = new DataResult<>(false, "Erro ao executar consulta " + sqlBuilder.toString() + ": " + e.toString(), null);
        } finally {
            closeCursor(cursor);
        }

        return result;
    }

    /**
     * Verifica se o cursor informado possui a coluna com o nome informado.
     */
    public boolean isColumnOnCursor(final Cursor cursor, String columnName) {
        // getColumnIndex returns -1 for a missing column, which lets row readers skip columns a
        // simplified query did not select.
        return cursor.getColumnIndex(columnName) != -1;
    }

    /**
     * @return O limite padrão para realizar consultas
     */
    public int getDefaultLimit() {
        // Page size for retrieveAll and the paged retrieve; overriding it changes how many rows
        // each query fetches.
        return 500;
    }

    /**
     * Obtém o array de nomes das colunas que serão selecionadas nas consultas simplificadas
     */
    public String[] getSimplifiedCollumnNames() {
        // A null return lets simplified queries select every column.
        return null;
    }

    /**
     * Obtém o array de nomes das colunas pelo qual as consultas serão ordenadas
     */
    public String[] getOrderByCollumnNames() {
        // A null return leaves queries unordered unless the criteria names an order column.
        return null;
    }

    public DataResult<Model> delete(Criteria whereClauseCriteria) {
        final String errorMessage;

        try {
            // Stays null when no deletion listener is set, since the rows are read only to pass
            // them to the listener.
            List<Model> modelsToDelete = null;

            if (this.deletionListener != null) {
                // The matching rows are read before the delete so that beforeDelete and
                // afterDelete receive the same list of models that were removed.
                modelsToDelete = retrieve(whereClauseCriteria).getQueryResult();
                this.deletionListener.beforeDelete(modelsToDelete);
            }
            // A null criteria deletes every row through this path, which calls beforeDelete and
            // afterDelete rather than the delete-all callbacks.
            getDataBaseManager().getSqLiteDatabase().delete(tableName, (whereClauseCriteria != null ? whereClauseCriteria.toString() : null), null);
            if (this.deletionListener != null) {
                this.deletionListener.afterDelete(modelsToDelete);
            }
            return new DataResult<>(true, "", null);
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = "Erro ao deletar registro na tabela " + tableName + ": " + e.toString();
        }
        return new DataResult<>(false, errorMessage, null);
    }

    public DataResult<Model> delete(Model currentModel) {
        DataResult<Model> result;
        try {
            // Removes the rows that match the subclass's default criteria for this model.
            final Criteria whereClauseCriteria = getDefaultCriteriaToCompare(currentModel);
            result = delete(whereClauseCriteria);
        } catch (Exception e) {
            e.printStackTrace();
            result = new DataResult<>(false, "Erro ao deletar registro na tabela " + tableName + ": " + e.toString(), null);
        }
        return result;
    }

    /**
     * Deleta todos os registros da tabela
     */
    public DataResult<Model> deleteAll() {
        try {
            final SQLiteDatabase database = getDataBaseManager().getSqLiteDatabase();
            // Calls the delete-all callbacks, which receive no models, and no rows are read before
            // the delete.
            if (deletionListener != null) {
                deletionListener.beforeDeleteAll();
            }
            database.delete(tableName, null, null);
            if (deletionListener != null) {
                deletionListener.afterDeleteAll();
            }
            return new DataResult<>(true, "", null);
        } catch (Exception e) {
            e.printStackTrace();
            return new DataResult<>(false, "Erro ao deletar todos os registro na tabela " + tableName + ": " + e.toString(), null);
        }
    }

    /**
     * Delete some records through the "in" clause
     */
    public DataResult<Model> deleteIn(Set<Long> codes) {
        DataResult<Model> result;
        try {
            // The ids 1, 2 and 3 give "delete from T where id in (1,2,3)", using getKeyField as
            // the column.
            StringBuilder sql = new StringBuilder("delete from " + getTableName() + " where " + getKeyField() + " in (");

            for (Long code : codes) {
                sql.append(code);
                sql.append(',');
            }

            // The trailing comma is removed and the list closed. The statement goes through
            // doQueryBySQL, so no deletion listener is called.
            result = doQueryBySQL(sql.deleteCharAt(sql.length() - 1).append(')').toString());
        } catch (Exception e) {
            e.printStackTrace();
            result = new DataResult<>(false, "Erro ao deletar registro na tabela através da cláusula in: " + tableName + ": " + e.toString(), null);
        }
        return result;
    }

    /**
     * Deleta através do argumento "not in".
     * 
     * @param idColumn
     *            Nome da coluna onde será aplicado o not in
     */
    public DataResult<Model> deleteThroughNotInClause(String idColumn, List<Long> ids) {
        // A null or empty list returns success without deleting anything.
        if ((ids != null) && !ids.isEmpty()) {
            StringBuilder responseIds = new StringBuilder().append(idColumn).append(" not in (");
            for (Long id : ids) {
                responseIds.append(id);
                responseIds.append(',');
            }
            // The last comma becomes the closing parenthesis: ids 4 and 9 give "col not in (4,9)".
            responseIds.replace(responseIds.length() - 1, responseIds.length(), ")");
            // Goes through delete(Criteria), so the deletion listener sees the rows being removed.
            return delete(new Criteria(responseIds.toString()));
        }
        return new DataResult<Model>(true, "", null);
    }

    /**
     * Instancia uma query no banco
     * 
     * @param sql
     *            String da query
     * @return Cursor da query
     */
    public Cursor getCursorFromSQL(String sql) {
        // Returns null when the query throws; otherwise the caller owns the cursor and must close
        // it.
        Cursor cursor = null;
        try {
            final SQLiteDatabase database = getDataBaseManager().getReadableDatabase();
            cursor = database.rawQuery(sql, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    /**
     * Responsável por fechar o cursor
     */
    public void closeCursor(Cursor cursor) {
        // Null-safe, so finally blocks can call it even when the query never produced a cursor.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Obtém a quantidade de registros de uma tabela
     */
    public int getRecordsCount() {
        // Counts every row in the table.
        return getRecordsCount(null);
    }

    /**
     * Obtém a quantidade de registros de uma tabela baseado em uma consulta por SQL
     */
    public int getRecordsCountBySQL(String sql) {
        // Returns the first column of the first row as an int, or 0 when there is no row or the
        // query fails.
        int count = 0;
        Cursor cursor = null;
        try {
            final SQLiteDatabase database = getDataBaseManager().getSqLiteDatabase();
            cursor = database.rawQuery(sql, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        } catch (final Exception e) {
            Log.e("uMov", e.toString());
        } finally {
            closeCursor(cursor);
        }

        return count;
    }

    /**
     * Obtém a quantidade de registros de uma tabela baseado em uma condição
     */
    public int getRecordsCount(Criteria criteria) {
        // A null criteria counts every row in the table.
        int count = 0;
        Cursor cursor = null;
        try {
            final SQLiteDatabase database = getDataBaseManager().getSqLiteDatabase();
            // An aggregate COUNT returns one row. Any failure leaves the count at 0.
            cursor = database.query(tableName, new String[] { "COUNT(*)" }, criteria != null ? criteria.toString() : null, null, null, null, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                count = cursor.getInt(0);
            }
        } catch (final Exception e) {
            Log.e("uMov", e.toString());
        } finally {
            closeCursor(cursor);
        }

        return count;
    }

    /**
     * Matches on the literal column "id" and returns the first match, or null when nothing matches
     * or the read fails.
     */
    public Model retrieveById(long modelId) {
        Model selected = null;
        DataResult<Model> result = retrieve(new Criteria("id", modelId));
        if ((result.getQueryResult() != null) && (result.getQueryResult().size() > 0)) {
            selected = result.getQueryResult().get(0);
        }
        return selected;
    }

    public Model readSimplifiedFromCursor(Cursor cursor) {
        // The default throws, so any simplified read needs a subclass override.
        throw new RuntimeException("readSimplifiedFromCursor method not implemented.");
    }

    /**
     * @return O nome da tabela
     */
    public String getTableName() {
        return tableName;
    }

    /**
     * @return The context of this DAO
     */
    public Context getContext() {
        return context;
    }

    /**
     * @property <b>DataBaseManager</b> Necessário para que apenas uma instância seja utilizada
     * @return DataBaseManager
     */
    public DataBaseManager getDataBaseManager() {
        // Created on first use and then reused by every later operation of this object.
        if (dataBaseManager == null) {
            dataBaseManager = DataBaseManager.getInstance(context);
        }
        return dataBaseManager;
    }

    /**
     * Set listener to make some action before and after the object is created
     * 
     * @param createListener
     *            Create listener to implement
     */
    public void setCreateListener(CreateListener<Model> createListener) {
        this.createListener = createListener;
    }

    /**
     * Set listener to make some action before and after objects are deleted
     * 
     * @param deletionListener
     *            Deletion listener to implement
     */
    public void setDeletionListener(DeletionListener<Model> deletionListener) {
        this.deletionListener = deletionListener;
    }

    /**
     * Monta a string do limit
     * 
     * @param page
     *            Deslocamento inicial dos registros
     * @param limit
     *            Quantidade de registros; se nulo ou negativo, nenhum limit é montado
     */
    private String formatLimit(Integer page, Integer limit) {
        // In SQLite "a,b" means skip a rows and return b: (1000, 200) gives "1000,200" and (null,
        // 20) gives "20".
        final StringBuilder queryLimit = new StringBuilder();
        if (page != null) {
            queryLimit.append(page);
            queryLimit.append(",");
        }

        if ((limit != null) && (limit >= 0)) {
            queryLimit.append(limit);
        } else {
            // An offset cannot form a clause without a count, so it is discarded and an empty
            // string is returned.
            queryLimit.delete(0, queryLimit.length());
            queryLimit.append("");
        }

        return queryLimit.toString();
    }

    /**
     * A subclass that returns true makes retrieveAll use one unpaged query instead of counting
     * rows and paging.
     */
    public boolean isRetrieveAllWithoutPagination() {
        return false;
    }

    /**
     * Used only by the paged branch of retrieveAll; exceptions are not caught here and end in that
     * method's catch block.
     */
    private int countAllRecords() {
        Cursor cursor = null;
        try {
            cursor = getDataBaseManager().getSqLiteDatabase().query(tableName, new String[] { "COUNT(*)" }, null, null, null, null, null);
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            closeCursor(cursor);
        }
    }

    /**
     * The criteria's order column wins: "name" with descending order gives "name COLLATE NOCASE
     * DESC". Otherwise the subclass columns a and b give "a COLLATE NOCASE, b COLLATE NOCASE".
     * With useOrderByDesc, " DESC" is appended once at the end, which SQL applies only to the last
     * column. With neither, null is returned and no ORDER BY is used.
     */
    private String createOrderByClause(Criteria criteria) {
        String toReturn = null;
        if ((criteria != null) && !TextUtils.isEmpty(criteria.getOrderByColumnName())) {
            if (criteria.isOrderByDesc()) {
                toReturn = criteria.getOrderByColumnName() + " COLLATE NOCASE DESC";
            } else {
                toReturn = criteria.getOrderByColumnName() + " COLLATE NOCASE";
            }
        } else {
            String[] orderBy = getOrderByCollumnNames();
            if ((orderBy != null) && (orderBy.length != 0)) {
                StringBuilder builder = new StringBuilder();

                for (int i = 0; i < orderBy.length; i++) {
                    builder.append(orderBy[i]);
                    builder.append(" COLLATE NOCASE");

                    if (i < (orderBy.length - 1)) {
                        builder.append(", ");
                    }

                }

                if (useOrderByDesc()) {
                    builder.append(" DESC");
                }
                toReturn = builder.toString();
            }
        }
        return toReturn;
    }

    /** @return Se deve ou não ser usado "DESC" no order by caso uma coleçãode campos tenha sido sendo especificada */
    public boolean useOrderByDesc() {
        // Ascending order by default for the subclass's order columns.
        return false;
    }

    /**
     * For column "code" on table "t" this builds "SELECT (ABS(MIN(code)) + 1) * -1 FROM t".
     */
    private String createQueryToNextMinorNegativeValue(String collumnName) {
        String query = "SELECT (ABS(MIN(" + collumnName + ")) + 1) * -1 FROM ";
        query += tableName;
        return query;
    }

    /**
     * Recupera a coleção de ids de uma tabela
     * 
     * @param idField O campo da tabela que compreende os ids
     * @return Coleção de ids existentes
     */
    public HashSet<Long> retrieveAllIds(String idField) {

        // Collects the values of the given column as longs; the set drops duplicates, and a null
        // cursor from a failed query leaves it empty.
        HashSet<Long> ids = new HashSet<Long>();
        Cursor recordCursor = getCursorFromSQL(new StringBuilder().append("select ").append(idField).append(" from ").append(getTableName()).toString());
        try {

            if (recordCursor != null && recordCursor.moveToFirst()) {
                do {
                    ids.add(recordCursor.getLong(0));
                } while (recordCursor.moveToNext());
            }

        } finally {
            closeCursor(recordCursor);
        }
        return ids;
    }

    /**
     * Recupera a coleção de registros de uma determinado campo long como inteiro
     * 
     * @param field O campo da tabela que compreende os registros
     * @param distinct Se deve ou não ser feito "distinct" sobre a coleção como um todo
     * @return Coleção de registros
     */
    public HashSet<Long> retrieveAllByFieldLongType(String field, boolean distinct) {

        // The results go into a HashSet, so repeated values collapse either way; the distinct flag
        // only changes the SQL sent.
        HashSet<Long> ids = new HashSet<Long>();
        Cursor recordCursor;
        if (distinct) {
            recordCursor = getCursorFromSQL(new StringBuilder().append("select distinct ").append(field).append(" from ").append(getTableName()).toString());
        } else {
            recordCursor = getCursorFromSQL(new StringBuilder().append("select ").append(field).append(" from ").append(getTableName()).toString());
        }
        try {

            if (recordCursor != null && recordCursor.moveToFirst()) {
                do {
                    ids.add(recordCursor.getLong(0));
                } while (recordCursor.moveToNext());
            }

        } finally {
            closeCursor(recordCursor);
        }
        return ids;
    }

    /**
     * Recupera todos os model's a partir do parâmetro ids (Todos os ids devem ser primários)
     */
    public DataResult<Model> retrieveByIds(List<Long> ids) {
        // Builds criteria from column "id", operator "IN" and the list, then runs the unbounded
        // paged retrieve.
        return retrieve(new Criteria("id", "IN", ids));
    }
}
