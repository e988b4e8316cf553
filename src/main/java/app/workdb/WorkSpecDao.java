/*
 * Declares the queries and updates for stored work specs, keyed by string id: inserts, lookups by
 * id, state, tag, name or limit, and setters for state, run attempts, enqueue and period times and
 * output. Most list methods use the raw List type, so callers must cast the elements.
 */
package app.workdb;

import java.util.List;

public interface WorkSpecDao {
    void insertWorkSpec(WorkSpec workSpec);

    List getWorkSpecsWithLimit(int limit);

    List getWorkSpecsByState(int state);

    List getAllWorkSpecs();

    androidx.work.A_2 getWorkStateById(String id);

    WorkSpec getWorkSpecById(String id);

    void delete(String id);

    void updateWorkSpec(String id);

    List getRunnableWorkSpecs();

    List getAllWorkSpecIds();

    List getWorkSpecIdsByName(String id);

    List getNamesForWorkSpec(String id);

    void setWorkState(String id, int state);

    void setRunAttemptCount(String id, int runAttemptCount);

    int setLastEnqueueTime(String id, long enqueueTime);

    void setPeriodStartTime(String id, long periodStartTime);

    void setOutputData(String id, androidx.work.g_2 output);

    int getRunAttemptCount(String id);

    List getPendingWorkSpecs(long period_start_time);

    List getTagsById(String id);

    List getWorkSpecIdsForTag(String tag);

    int getSucceededCount(String name);

    boolean hasUnfinishedWork();

    int setWorkStateById(androidx.work.A_2 state, String id);

    int countEnqueued();

    int markWorkCompleted(String groupId);

    int countWorkSpecs();
}
