/*
 * Declares the writes for work progress records: insert one, delete by work spec id, or delete
 * all.
 */
package app.workdb;

public interface WorkProgressDao {
    void insertProgress(WorkProgress progress);

    void delete(String workSpecId);

    void deleteAll();
}
