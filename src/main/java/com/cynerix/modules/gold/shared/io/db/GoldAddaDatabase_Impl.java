/*
 * Room database implementation that serves one lazily built instance of each of 21 DAO types and
 * defines the 29-table SQLite schema at version 42. Room calls createOpenHelper to get a
 * SupportSQLiteOpenHelper. Its RoomOpenHelper callback runs createAllTables on a new file, runs
 * onValidateSchema after migrations, and runs onOpen on every open, where foreign keys are
 * switched on and the invalidation tracker is started. Several places describe the same tables and
 * must change together: the table list given to the InvalidationTracker, the list in
 * clearAllTables, the DDL in createAllTables and dropAllTables, and the expected TableInfo in
 * onValidateSchema. Every DAO getter locks on this object and passes it to the DAO it builds, so
 * all DAOs work through one database instance.
 */
package com.cynerix.modules.gold.shared.io.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.cynerix.feature.myContent.data.BatchNotificationDao;
import com.cynerix.feature.myContent.data.BatchNotificationDaoImpl;
import com.cynerix.feature.myContent.data.BatchPackageDao;
import com.cynerix.feature.myContent.data.BatchPackageDaoImpl;
import com.cynerix.feature.myContent.data.MyContentDao;
import com.cynerix.feature.myContent.data.MyContentDaoImpl;
import com.cynerix.feature.myContent.data.db.dao.BatchDao;
import com.cynerix.feature.myContent.data.db.dao.BatchDaoImpl;
import com.cynerix.feature.myContent.data.db.dao.ChildPackageDao;
import com.cynerix.feature.myContent.data.db.dao.ChildPackageDaoImpl;
import com.cynerix.feature.myContent.data.db.dao.ContinueLearningDao;
import com.cynerix.feature.myContent.data.db.dao.ContinueLearningDaoImpl;
import com.cynerix.feature.myContent.data.db.dao.DrmVideoLicenceDao;
import com.cynerix.feature.myContent.data.db.dao.DrmVideoLicenceDaoImpl;
import com.cynerix.feature.myContent.data.db.dao.GoldAddaDao;
import com.cynerix.feature.myContent.data.db.dao.GoldAddaDaoImpl;
import com.cynerix.feature.myContent.data.db.dao.PackageDao;
import com.cynerix.feature.myContent.data.db.dao.PackageDaoImpl;
import com.cynerix.modules.exam.data.datasource.db.ExamDao;
import com.cynerix.modules.exam.data.datasource.db.ExamDaoImpl;
import com.cynerix.modules.exam.data.datasource.db.ExamLanguageDao;
import com.cynerix.modules.exam.data.datasource.db.ExamLanguageDaoImpl;
import com.cynerix.modules.exam.data.datasource.db.ExamMaterialDao;
import com.cynerix.modules.exam.data.datasource.db.ExamMaterialDaoImpl;
import com.cynerix.modules.logout.repo.db.LogoutDao;
import com.cynerix.modules.logout.repo.db.LogoutDaoImpl;
import com.cynerix.modules.nativestore.searchNew.db.StoreSearchDao;
import com.cynerix.modules.nativestore.searchNew.db.StoreSearchDaoImpl;
import com.cynerix.modules.search.content.db.ContentDao;
import com.cynerix.modules.search.content.db.ContentDaoImpl;
import com.cynerix.modules.search.content.db.SearchDao;
import com.cynerix.modules.search.content.db.SearchDaoImpl;
import com.cynerix.modules.timeline.model.TimelineDao;
import com.cynerix.modules.timeline.model.TimelineDaoImpl;
import com.cynerix.modules.timeline.model.TimelineEntity;
import com.cynerix.modules.timeline.model.TimelineEntityImpl;
import com.cynerix.modules.veeksha.dao.VeekshaDao;
import com.cynerix.modules.veeksha.dao.VeekshaDaoImpl;
import com.cynerix.modules.videos.pojos.RecordedVideoPollsDao;
import com.cynerix.modules.videos.pojos.RecordedVideoPollsDaoImpl;
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutDao;
import com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutDaoImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class GoldAddaDatabase_Impl extends GoldAddaDatabase {
  /**
   * Each DAO field starts null and is written at most once, inside its getter's synchronized(this)
   * block. Marking it volatile means the unlocked first read in the getter sees either null or a
   * fully constructed DAO, never a half-built one. Without volatile, double-checked locking could
   * hand a thread an object whose constructor writes it cannot see yet.
   */
  private volatile SearchDao _searchDao;

  private volatile ContentDao _contentDao;

  private volatile TimelineDao _timelineDao;

  private volatile VeekshaDao _veekshaDao;

  private volatile BatchPackageDao _batchPackageDao;

  private volatile MyContentDao _myContentDao;

  private volatile BatchNotificationDao _batchNotificationDao;

  private volatile RecordedVideoPollsDao _recordedVideoPollsDao;

  private volatile ExamDao _examDao;

  /**
   * Holds a TimelineEntity, while the neighbouring fields hold ...Dao types. getTimelineEntityDao
   * fills it the same lazy way, and getRequiredTypeConverters registers TimelineEntity.class next
   * to the DAO interfaces.
   */
  private volatile TimelineEntity _timelineEntity;

  private volatile LogoutDao _logoutDao;

  private volatile HandoutDao _handoutDao;

  private volatile ExamMaterialDao _examMaterialDao;

  private volatile ExamLanguageDao _examLanguageDao;

  private volatile ContinueLearningDao _continueLearningDao;

  private volatile GoldAddaDao _goldAddaDao;

  private volatile PackageDao _packageDao;

  private volatile ChildPackageDao _childPackageDao;

  private volatile BatchDao _batchDao;

  private volatile DrmVideoLicenceDao _drmVideoLicenceDao;

  private volatile StoreSearchDao _storeSearchDao;

  /**
   * Double-checked lazy initialisation. The first read returns an existing DAO without locking.
   * Only when it is null does the caller take this object's monitor and check again, so two
   * threads racing on first use still end up sharing one TimelineDaoImpl. The DAO is given this
   * database, through which it runs its statements and reaches the invalidation tracker.
   */
  @Override
  public TimelineDao getTimelineDao() {
    // Fast path. This class never resets the field to null, so once it is set, every later call
    // returns here without touching the lock.
    if (_timelineDao != null) {
      return _timelineDao;
    } else {
      // Locks on the database object itself, so all DAO getters share one monitor. First-time
      // construction of different DAOs is serialised, but that happens only once per DAO.
      synchronized(this) {
        // Second check under the lock. A thread that waited while another built the DAO finds the
        // field set and reuses that instance instead of making a second one.
        if(_timelineDao == null) {
          _timelineDao = new TimelineDaoImpl(this);
        }
        // Reads the field again inside the lock, so the winner and any late arrival both return
        // the same object that the volatile write published.
        return _timelineDao;
      }
    }
  }

  /**
   * Same once-only construction as getTimelineDao, for MyContentDao. The impl built here is also
   * the class whose getRequiredConverters result is registered under MyContentDao.class, so the
   * converter check and the runtime DAO agree on one implementation.
   */
  @Override
  public MyContentDao getMyContentDao() {
    // Returns the cached instance once set. A null here means only that no caller has asked for
    // this DAO yet on this database object.
    if (_myContentDao != null) {
      return _myContentDao;
    } else {
      // Shares the database-wide monitor with every other getter. A thread blocked here is waiting
      // for at most one DAO constructor to finish.
      synchronized(this) {
        if(_myContentDao == null) {
          _myContentDao = new MyContentDaoImpl(this);
        }
        return _myContentDao;
      }
    }
  }

  /**
   * Lazily builds the BatchNotificationDao on first request and returns that same instance for the
   * life of this database object. Every caller gets the same DAO, so any state the DAO keeps is
   * shared across threads.
   */
  @Override
  public BatchNotificationDao getBatchNotificationDao() {
    if (_batchNotificationDao != null) {
      return _batchNotificationDao;
    } else {
      synchronized(this) {
        // Re-checked after acquiring the lock. Without this test, two threads that both saw null
        // on the fast path would each build an impl, and one caller would keep an instance the
        // field no longer holds.
        if(_batchNotificationDao == null) {
          _batchNotificationDao = new BatchNotificationDaoImpl(this);
        }
        return _batchNotificationDao;
      }
    }
  }

  /**
   * Lazily creates the BatchPackageDao, built on this database like the others. Room checks this
   * DAO's converter needs at startup through getRequiredTypeConverters, before any caller reaches
   * this getter.
   */
  @Override
  public BatchPackageDao getBatchPackageDao() {
    if (_batchPackageDao != null) {
      return _batchPackageDao;
    } else {
      synchronized(this) {
        if(_batchPackageDao == null) {
          _batchPackageDao = new BatchPackageDaoImpl(this);
        }
        return _batchPackageDao;
      }
    }
  }

  /**
   * Builds the GoldAddaDao once, under the shared lock, and afterwards returns it without locking.
   */
  @Override
  public GoldAddaDao getGoldAddaDao() {
    if (_goldAddaDao != null) {
      return _goldAddaDao;
    } else {
      synchronized(this) {
        if(_goldAddaDao == null) {
          _goldAddaDao = new GoldAddaDaoImpl(this);
        }
        return _goldAddaDao;
      }
    }
  }

  /**
   * Returns the single PackageDao for this database, constructing it on first use. The
   * PackageDao.class entry is the first in getRequiredTypeConverters. Any converter PackageDaoImpl
   * lists there must be supplied on the builder if it is a provided converter, or Room fails at
   * startup before this getter is used.
   */
  @Override
  public PackageDao getPackageDao() {
    if (_packageDao != null) {
      return _packageDao;
    } else {
      synchronized(this) {
        if(_packageDao == null) {
          _packageDao = new PackageDaoImpl(this);
        }
        return _packageDao;
      }
    }
  }

  /**
   * Once-only creation of the ChildPackageDao using the same double-checked pattern. The instance
   * is tied to this database object, and a second database built by Room gets its own DAOs.
   */
  @Override
  public ChildPackageDao getChildPackageDao() {
    if (_childPackageDao != null) {
      return _childPackageDao;
    } else {
      synchronized(this) {
        if(_childPackageDao == null) {
          _childPackageDao = new ChildPackageDaoImpl(this);
        }
        return _childPackageDao;
      }
    }
  }

  /**
   * Lazily builds the ContinueLearningDao and caches it in a volatile field so the unlocked fast
   * path stays correct.
   */
  @Override
  public ContinueLearningDao getContinueLearningDao() {
    if (_continueLearningDao != null) {
      return _continueLearningDao;
    } else {
      synchronized(this) {
        if(_continueLearningDao == null) {
          _continueLearningDao = new ContinueLearningDaoImpl(this);
        }
        return _continueLearningDao;
      }
    }
  }

  /**
   * Creates the DrmVideoLicenceDao on first call and returns the cached one afterwards.
   */
  @Override
  public DrmVideoLicenceDao getDrmVideoLicenceDao() {
    if (_drmVideoLicenceDao != null) {
      return _drmVideoLicenceDao;
    } else {
      synchronized(this) {
        if(_drmVideoLicenceDao == null) {
          _drmVideoLicenceDao = new DrmVideoLicenceDaoImpl(this);
        }
        return _drmVideoLicenceDao;
      }
    }
  }

  /**
   * Lazily builds the ExamDao. Its converter list is registered last in getRequiredTypeConverters,
   * but the order of that map has no effect on lookups.
   */
  @Override
  public ExamDao getExamDao() {
    if (_examDao != null) {
      return _examDao;
    } else {
      synchronized(this) {
        if(_examDao == null) {
          _examDao = new ExamDaoImpl(this);
        }
        return _examDao;
      }
    }
  }

  /**
   * Returns a TimelineEntity built once from TimelineEntityImpl with this database, under the same
   * lock and double check as the DAO getters.
   */
  @Override
  public TimelineEntity getTimelineEntityDao() {
    if (_timelineEntity != null) {
      return _timelineEntity;
    } else {
      synchronized(this) {
        if(_timelineEntity == null) {
          _timelineEntity = new TimelineEntityImpl(this);
        }
        return _timelineEntity;
      }
    }
  }

  /**
   * Lazy single instance of ContentDao, created under the database-wide monitor.
   */
  @Override
  public ContentDao getContentDao() {
    if (_contentDao != null) {
      return _contentDao;
    } else {
      synchronized(this) {
        if(_contentDao == null) {
          _contentDao = new ContentDaoImpl(this);
        }
        return _contentDao;
      }
    }
  }

  /**
   * Builds the ExamLanguageDao on first request and caches it for this database object.
   */
  @Override
  public ExamLanguageDao getExamLanguageDao() {
    if (_examLanguageDao != null) {
      return _examLanguageDao;
    } else {
      synchronized(this) {
        if(_examLanguageDao == null) {
          _examLanguageDao = new ExamLanguageDaoImpl(this);
        }
        return _examLanguageDao;
      }
    }
  }

  /**
   * Once-only creation of the SearchDao. Later calls read the volatile field and return without
   * locking.
   */
  @Override
  public SearchDao getSearchDao() {
    if (_searchDao != null) {
      return _searchDao;
    } else {
      synchronized(this) {
        if(_searchDao == null) {
          _searchDao = new SearchDaoImpl(this);
        }
        return _searchDao;
      }
    }
  }

  /**
   * Lazily builds the LogoutDao. The instance lives as long as this database object.
   */
  @Override
  public LogoutDao getLogoutDao() {
    if (_logoutDao != null) {
      return _logoutDao;
    } else {
      synchronized(this) {
        if(_logoutDao == null) {
          _logoutDao = new LogoutDaoImpl(this);
        }
        return _logoutDao;
      }
    }
  }

  /**
   * Creates the HandoutDao on first use and returns the cached instance after that.
   */
  @Override
  public HandoutDao getHandoutDao() {
    if (_handoutDao != null) {
      return _handoutDao;
    } else {
      synchronized(this) {
        if(_handoutDao == null) {
          _handoutDao = new HandoutDaoImpl(this);
        }
        return _handoutDao;
      }
    }
  }

  /**
   * Lazy single instance of ExamMaterialDao, built under the shared lock.
   */
  @Override
  public ExamMaterialDao getExamMaterialDao() {
    if (_examMaterialDao != null) {
      return _examMaterialDao;
    } else {
      synchronized(this) {
        if(_examMaterialDao == null) {
          _examMaterialDao = new ExamMaterialDaoImpl(this);
        }
        return _examMaterialDao;
      }
    }
  }

  /**
   * The getter name and the field name differ, but it returns the cached RecordedVideoPollsDao,
   * creating it from RecordedVideoPollsDaoImpl the first time.
   */
  @Override
  public RecordedVideoPollsDao getVideoDao() {
    if (_recordedVideoPollsDao != null) {
      return _recordedVideoPollsDao;
    } else {
      synchronized(this) {
        if(_recordedVideoPollsDao == null) {
          _recordedVideoPollsDao = new RecordedVideoPollsDaoImpl(this);
        }
        return _recordedVideoPollsDao;
      }
    }
  }

  /**
   * Lazily builds the BatchDao and caches it. Like every getter here, it never returns null,
   * because the lock block always assigns before returning.
   */
  @Override
  public BatchDao getBatchDao() {
    if (_batchDao != null) {
      return _batchDao;
    } else {
      synchronized(this) {
        if(_batchDao == null) {
          _batchDao = new BatchDaoImpl(this);
        }
        return _batchDao;
      }
    }
  }

  /**
   * Creates the StoreSearchDao once and serves the same instance afterwards.
   */
  @Override
  public StoreSearchDao getStoreSearchDao() {
    if (_storeSearchDao != null) {
      return _storeSearchDao;
    } else {
      synchronized(this) {
        if(_storeSearchDao == null) {
          _storeSearchDao = new StoreSearchDaoImpl(this);
        }
        return _storeSearchDao;
      }
    }
  }

  /**
   * Last of the DAO getters. It lazily builds the VeekshaDao with the same double-checked locking
   * on this object.
   */
  @Override
  public VeekshaDao getVeekshaDao() {
    if (_veekshaDao != null) {
      return _veekshaDao;
    } else {
      synchronized(this) {
        if(_veekshaDao == null) {
          _veekshaDao = new VeekshaDaoImpl(this);
        }
        return _veekshaDao;
      }
    }
  }

  /**
   * Builds the tracker that records which tables a write touched and notifies observers registered
   * for those tables. Each of the 29 tables is named by its exact SQL name. A table created in
   * createAllTables but missing here would never have its changes reported.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS table is declared in this schema, so no shadow table maps to a content table and the
    // map stays empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    // No database view is declared, so no view needs mapping to the tables it reads from.
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The names must match the table names in createAllTables exactly, since the tracker sets up
    // change tracking for each name it is given. The list has the same entries in the same order
    // as the one in clearAllTables.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Content","ContentCategoryMapping","ContentFilter","ContentFilterMapping","ContentRecentSearch","StoreRecentSearch","ManageExamsEntity","ParentPackagesEntity","RecentlyViewedPackagesEntity","LiveClassesPackagesEntity","ContinueLearningEntity","ChildPackagesEntity","ChildPackagesMappingEntity","DrmVideoLicenceEntity","HandoutsEntity","UserLogoutMapping","BatchPackageEntity","BatchNotificationEntity","BatchEntity","BatchPackageMappingEntity","FreeLiveClassCalenderEntity","FreeLiveClassModel","VeekshaModelEntity","RecordedVideosPollEntity","RecordedVideosPollOptionEntity","ExamSubjectEntity","ExamMaterialEntity","ExamCommonDataEntity","ExamLanguageEntity");
  }

  /**
   * Deletes every row of every entity table, with foreign keys deferred (Content's mappings go with
   * it), and leaves the schema in place.
   */
  @Override
  public void clearAllTables() {
    // Lists the same 29 tables as the tracker. A table added to the schema but not named here
    // keeps its rows after a clear. The true flag is what lets Content appear before its two
    // mapping tables without a constraint error while the deletes run.
    performClear(true, "Content","ContentCategoryMapping","ContentFilter","ContentFilterMapping","ContentRecentSearch","StoreRecentSearch","ManageExamsEntity","ParentPackagesEntity","RecentlyViewedPackagesEntity","LiveClassesPackagesEntity","ContinueLearningEntity","ChildPackagesEntity","ChildPackagesMappingEntity","DrmVideoLicenceEntity","HandoutsEntity","UserLogoutMapping","BatchPackageEntity","BatchNotificationEntity","BatchEntity","BatchPackageMappingEntity","FreeLiveClassCalenderEntity","FreeLiveClassModel","VeekshaModelEntity","RecordedVideosPollEntity","RecordedVideosPollOptionEntity","ExamSubjectEntity","ExamMaterialEntity","ExamCommonDataEntity","ExamLanguageEntity");
  }

  /**
   * Wraps the schema logic below in a RoomOpenHelper callback and asks the SQLite helper factory
   * from the configuration to build an open helper around it. Room calls this once while
   * initialising the database, and every connection then goes through the returned helper.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The 42 given to the delegate is the schema version. A file at a lower version goes through
    // the migrations from the configuration. RoomOpenHelper then calls onValidateSchema, and a
    // failed result stops the open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(42) {
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Content is keyed by the pair (id, orderId), so the same id may appear once per orderId.
        // Both mapping tables reference this pair.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Content` (`id` INTEGER NOT NULL, `orderId` TEXT NOT NULL, `parentId` INTEGER NOT NULL, `categoryId` INTEGER, `deleted` INTEGER NOT NULL, `updatedAt` TEXT, `expiryAt` TEXT, `title` TEXT, `imgUrl` TEXT, PRIMARY KEY(`id`, `orderId`))");
        // This unique index has the same columns as the primary key. onValidateSchema expects it
        // by name, so removing it here without also removing it there makes validation fail on
        // upgraded files.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Content_id_orderId` ON `Content` (`id`, `orderId`)");
        // Each category mapping points at one Content row through (contentId, orderId). ON DELETE
        // CASCADE means deleting Content row (5, "A") also removes every mapping row with
        // contentId 5 and orderId "A", but only while foreign_keys is ON, which onOpen sets.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ContentCategoryMapping` (`contentId` INTEGER NOT NULL, `orderId` TEXT NOT NULL, `subCategoryId` INTEGER NOT NULL, PRIMARY KEY(`contentId`, `orderId`, `subCategoryId`), FOREIGN KEY(`contentId`, `orderId`) REFERENCES `Content`(`id`, `orderId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Non-unique index on subCategoryId alone, so lookups by subcategory avoid a full scan of
        // the mapping table.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_ContentCategoryMapping_subCategoryId` ON `ContentCategoryMapping` (`subCategoryId`)");
        // Indexes the foreign-key columns. SQLite uses it to find child rows quickly when a
        // Content row is deleted and the cascade runs.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_ContentCategoryMapping_contentId_orderId` ON `ContentCategoryMapping` (`contentId`, `orderId`)");
        // Filters are keyed by (id, filterTypeId), so one id can name different filters under
        // different filter types.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ContentFilter` (`id` INTEGER NOT NULL, `filterTypeId` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`, `filterTypeId`))");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ContentFilter_id_filterTypeId` ON `ContentFilter` (`id`, `filterTypeId`)");
        // Key order is (id, filterTypeId, contentId, orderId), which is why onValidateSchema gives
        // contentId position 3 and orderId position 4 even though orderId is declared first. The
        // same cascade rule as the category mappings ties each row to a Content row.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ContentFilterMapping` (`id` INTEGER NOT NULL, `filterTypeId` INTEGER NOT NULL, `orderId` TEXT NOT NULL, `contentId` INTEGER NOT NULL, PRIMARY KEY(`id`, `filterTypeId`, `contentId`, `orderId`), FOREIGN KEY(`contentId`, `orderId`) REFERENCES `Content`(`id`, `orderId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Supports lookups from a filter to its content rows, using the filter's two key columns.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_ContentFilterMapping_id_filterTypeId` ON `ContentFilterMapping` (`id`, `filterTypeId`)");
        // Indexes the foreign-key pair so Content deletes can find the filter mappings to cascade.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_ContentFilterMapping_contentId_orderId` ON `ContentFilterMapping` (`contentId`, `orderId`)");
        // AUTOINCREMENT makes SQLite hand out a searchId larger than any used before, even after
        // deletes, and it keeps the counter in SQLite's sqlite_sequence table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ContentRecentSearch` (`searchId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `searchQuery` TEXT NOT NULL)");
        // Unique on searchQuery, so the same query text cannot be stored twice. What a repeated
        // insert does depends on the conflict strategy of the DAO that writes it.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ContentRecentSearch_searchQuery` ON `ContentRecentSearch` (`searchQuery`)");
        // Same shape as ContentRecentSearch but a separate table, so store searches and content
        // searches keep independent histories and counters.
        db.execSQL("CREATE TABLE IF NOT EXISTS `StoreRecentSearch` (`searchId` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `searchQuery` TEXT NOT NULL)");
        // Gives store searches the same uniqueness rule on searchQuery as content searches.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_StoreRecentSearch_searchQuery` ON `StoreRecentSearch` (`searchQuery`)");
        // One row per (examId, parentPackageId). isSelected is a NOT NULL INTEGER, as every
        // boolean column in this schema is stored.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ManageExamsEntity` (`examId` INTEGER NOT NULL, `parentPackageId` INTEGER NOT NULL, `childPackageCount` INTEGER NOT NULL, `examName` TEXT NOT NULL, `thumbnailUrl` TEXT, `isSelected` INTEGER NOT NULL, `categories` TEXT, PRIMARY KEY(`examId`, `parentPackageId`))");
        // Unique index on the primary key columns. onValidateSchema expects it, so it must be kept
        // in both places together.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ManageExamsEntity_examId_parentPackageId` ON `ManageExamsEntity` (`examId`, `parentPackageId`)");
        // Single-column key parentPackageId. The nullable columns are those declared without NOT
        // NULL, for example orderAmount (REAL) and packagePurchaseDate (INTEGER). Validation
        // checks nullability column by column, so changing one here needs the matching change in
        // onValidateSchema.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ParentPackagesEntity` (`parentPackageId` INTEGER NOT NULL, `title` TEXT NOT NULL, `thumbnailUrl` TEXT, `expiry` INTEGER NOT NULL, `childPackagesCount` INTEGER NOT NULL, `isParentPackage` INTEGER NOT NULL, `isPublished` INTEGER NOT NULL, `categories` TEXT, `packageCategories` TEXT, `packagePurchaseDate` INTEGER, `sectionCategory` TEXT, `isExamModeEnabled` INTEGER NOT NULL, `repurchased` INTEGER NOT NULL, `isLiveDoubtEnabled` INTEGER NOT NULL, `orderAmount` REAL, `orderNo` TEXT, `upgradeStatus` TEXT, `createdAt` INTEGER NOT NULL, `courses` TEXT, `certificationIncluded` INTEGER NOT NULL, `communityLink` TEXT, `liveTest` INTEGER NOT NULL, `isMahaPack` INTEGER NOT NULL, `isAlreadyExamsSelected` INTEGER NOT NULL, PRIMARY KEY(`parentPackageId`))");
        // Keyed by (packageId, category), so the same package viewed under two categories gives
        // two rows. parentPackageId is stored but is not part of the key.
        db.execSQL("CREATE TABLE IF NOT EXISTS `RecentlyViewedPackagesEntity` (`packageId` INTEGER NOT NULL, `parentPackageId` INTEGER NOT NULL, `title` TEXT NOT NULL, `thumbnailUrl` TEXT, `lastAccessed` INTEGER NOT NULL, `category` TEXT NOT NULL, `isSyncedToServer` INTEGER NOT NULL, `expiry` INTEGER NOT NULL, PRIMARY KEY(`packageId`, `category`))");
        // Unique index over the same two key columns, checked by name during validation.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_RecentlyViewedPackagesEntity_packageId_category` ON `RecentlyViewedPackagesEntity` (`packageId`, `category`)");
        // The four-part key includes examIds, a TEXT column. Two rows that differ only in how
        // their exam ids are written as text count as distinct.
        db.execSQL("CREATE TABLE IF NOT EXISTS `LiveClassesPackagesEntity` (`packageId` INTEGER NOT NULL, `parentPackageId` INTEGER NOT NULL, `parentPackageTitle` TEXT NOT NULL, `title` TEXT NOT NULL, `examIds` TEXT NOT NULL, `thumbnailUrl` TEXT, `isLiveNow` INTEGER NOT NULL, `isComingSoon` INTEGER NOT NULL, `scheduleId` INTEGER NOT NULL, `startTime` INTEGER, `endTime` INTEGER, `isNotifyEnable` INTEGER NOT NULL, `isPackagePinned` INTEGER, `isPackageSelected` INTEGER, `batchStartDate` INTEGER, PRIMARY KEY(`packageId`, `parentPackageId`, `examIds`, `scheduleId`))");
        // Unique index matching the four key columns in the same order, as listed in validation.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_LiveClassesPackagesEntity_packageId_parentPackageId_examIds_scheduleId` ON `LiveClassesPackagesEntity` (`packageId`, `parentPackageId`, `examIds`, `scheduleId`)");
        // One row per (contentId, parentPackageId). childPackageId is stored but not part of the
        // key, so the same content under one parent keeps a single row whatever the child package.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ContinueLearningEntity` (`contentId` INTEGER NOT NULL, `parentPackageId` INTEGER NOT NULL, `childPackageId` INTEGER NOT NULL, `title` TEXT NOT NULL, `thumbnailUrl` TEXT, `lastAccessedAt` INTEGER NOT NULL, `onEbookPageNumber` INTEGER, `packageCategories` TEXT NOT NULL, `seekTime` INTEGER, `videoDuration` INTEGER, `videoSolutionAvailable` INTEGER, PRIMARY KEY(`contentId`, `parentPackageId`))");
        // Unique index on the two key columns, expected by name in onValidateSchema.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ContinueLearningEntity_contentId_parentPackageId` ON `ContinueLearningEntity` (`contentId`, `parentPackageId`)");
        // Keyed by (packageId, parentPackageId, category, examIds). A child package appearing
        // under several categories or exam sets is stored once per combination.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ChildPackagesEntity` (`packageId` INTEGER NOT NULL, `parentPackageId` INTEGER NOT NULL, `title` TEXT NOT NULL, `thumbnailUrl` TEXT, `category` TEXT NOT NULL, `examIds` TEXT NOT NULL, `isNotifyEnable` INTEGER NOT NULL, `expiry` INTEGER NOT NULL, `batchStartDate` INTEGER, `liveTest` INTEGER NOT NULL, `liveTestCount` INTEGER NOT NULL, PRIMARY KEY(`packageId`, `parentPackageId`, `category`, `examIds`))");
        // Unique index over the four key columns in key order.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ChildPackagesEntity_packageId_parentPackageId_category_examIds` ON `ChildPackagesEntity` (`packageId`, `parentPackageId`, `category`, `examIds`)");
        // Has the same four-part key shape as ChildPackagesEntity under mapping-prefixed names,
        // but declares no foreign key, so rows here are not removed when a matching child package
        // row is deleted.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ChildPackagesMappingEntity` (`mappingPackageId` INTEGER NOT NULL, `mappingParentPackageId` INTEGER NOT NULL, `mappingCategory` TEXT NOT NULL, `mappingExamIds` TEXT NOT NULL, `isPackagePinned` INTEGER, `isPackageSelected` INTEGER, PRIMARY KEY(`mappingPackageId`, `mappingParentPackageId`, `mappingCategory`, `mappingExamIds`))");
        // Unique index on the four mapping key columns, expected by validation under this exact
        // name.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ChildPackagesMappingEntity_mappingPackageId_mappingParentPackageId_mappingCategory_mappingExamIds` ON `ChildPackagesMappingEntity` (`mappingPackageId`, `mappingParentPackageId`, `mappingCategory`, `mappingExamIds`)");
        // packageId is TEXT here while other tables store package ids as INTEGER, so joins on it
        // compare by SQLite's type affinity rules. The key is (packageId, drmProviderId, videoId).
        db.execSQL("CREATE TABLE IF NOT EXISTS `DrmVideoLicenceEntity` (`packageId` TEXT NOT NULL, `drmProviderId` INTEGER NOT NULL, `licence` TEXT NOT NULL, `videoId` TEXT NOT NULL, PRIMARY KEY(`packageId`, `drmProviderId`, `videoId`))");
        // Unique index over the three key columns, in the same order as the primary key.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_DrmVideoLicenceEntity_packageId_drmProviderId_videoId` ON `DrmVideoLicenceEntity` (`packageId`, `drmProviderId`, `videoId`)");
        // One row per fileId. downloadingProgress and downloadingId are NOT NULL, so every insert
        // must supply numbers for them.
        db.execSQL("CREATE TABLE IF NOT EXISTS `HandoutsEntity` (`fileId` TEXT NOT NULL, `channelId` TEXT NOT NULL, `fileName` TEXT NOT NULL, `fileUrl` TEXT NOT NULL, `downloadingProgress` INTEGER NOT NULL, `downloadingId` INTEGER NOT NULL, PRIMARY KEY(`fileId`))");
        // At most one row per userId, keeping a single logoutTime string for each user.
        db.execSQL("CREATE TABLE IF NOT EXISTS `UserLogoutMapping` (`userId` TEXT NOT NULL, `logoutTime` TEXT NOT NULL, PRIMARY KEY(`userId`))");
        // packageIndex is INTEGER PRIMARY KEY AUTOINCREMENT without NOT NULL. Inserting null lets
        // SQLite assign the next id, which is why validation marks this column as nullable.
        db.execSQL("CREATE TABLE IF NOT EXISTS `BatchPackageEntity` (`packageIndex` INTEGER PRIMARY KEY AUTOINCREMENT, `pageNo` INTEGER NOT NULL, `parentPackageId` INTEGER NOT NULL, `examId` INTEGER NOT NULL, `packageId` INTEGER NOT NULL, `title` TEXT, `thumbnail` TEXT, `categories` TEXT, `communityLink` TEXT, `liveTestExists` INTEGER, `isBatchExists` INTEGER NOT NULL)");
        // Unique index on packageIndex, which is already unique as the primary key. Validation
        // expects it, so both sides must keep it.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_BatchPackageEntity_packageIndex` ON `BatchPackageEntity` (`packageIndex`)");
        // Keyed by notificationId. isRead is the only non-key column that cannot be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `BatchNotificationEntity` (`notificationId` INTEGER NOT NULL, `title` TEXT, `message` TEXT, `deeplink` TEXT, `packageId` INTEGER, `createdAt` INTEGER, `updatedAt` INTEGER, `isRead` INTEGER NOT NULL, PRIMARY KEY(`notificationId`))");
        // One row per (parentPackageId, examId), holding two package slots side by side in the
        // columns suffixed 1 and 2.
        db.execSQL("CREATE TABLE IF NOT EXISTS `BatchEntity` (`parentPackageId` INTEGER NOT NULL, `examId` INTEGER NOT NULL, `liveClass` INTEGER NOT NULL, `video` INTEGER NOT NULL, `ebook` INTEGER NOT NULL, `testSeries` INTEGER NOT NULL, `packageId1` INTEGER NOT NULL, `title1` TEXT, `thumbnail1` TEXT, `categories1` TEXT, `communityLink1` TEXT, `packageId2` INTEGER NOT NULL, `title2` TEXT, `thumbnail2` TEXT, `categories2` TEXT, `communityLink2` TEXT, `subParentCount` INTEGER NOT NULL, PRIMARY KEY(`parentPackageId`, `examId`))");
        // The index lists examId before parentPackageId, the reverse of the primary key order.
        // Validation checks the column order, so it must stay as written here.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_BatchEntity_examId_parentPackageId` ON `BatchEntity` (`examId`, `parentPackageId`)");
        // Keyed by (mappingParentPackageId, mappingExamId, mappingPackageId), with isBookmarked as
        // the only payload column.
        db.execSQL("CREATE TABLE IF NOT EXISTS `BatchPackageMappingEntity` (`mappingParentPackageId` INTEGER NOT NULL, `mappingExamId` INTEGER NOT NULL, `mappingPackageId` INTEGER NOT NULL, `isBookmarked` INTEGER NOT NULL, PRIMARY KEY(`mappingParentPackageId`, `mappingExamId`, `mappingPackageId`))");
        // Unique index over the three mapping key columns, named as validation expects.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_BatchPackageMappingEntity_mappingParentPackageId_mappingExamId_mappingPackageId` ON `BatchPackageMappingEntity` (`mappingParentPackageId`, `mappingExamId`, `mappingPackageId`)");
        // Keyed by the integer date alone, so each date value holds one row with its video count
        // and selection flag.
        db.execSQL("CREATE TABLE IF NOT EXISTS `FreeLiveClassCalenderEntity` (`date` INTEGER NOT NULL, `noOfVideos` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, PRIMARY KEY(`date`))");
        // The primary key id is a TEXT column that is not first in the column list. Every column
        // except id and currentlyPlaying may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `FreeLiveClassModel` (`updatedAt` TEXT, `id` TEXT NOT NULL, `contentId` INTEGER, `joinUrl` TEXT, `thumbnail` TEXT, `duration` INTEGER, `createdAtMillis` INTEGER, `startDate` TEXT, `facultyName` TEXT, `drmEnabled` INTEGER, `startDateTime` INTEGER, `endDateTime` INTEGER, `title` TEXT, `videoUrl` TEXT, `uri` TEXT, `classNumber` TEXT, `watchedTime` INTEGER, `downloadProgress` INTEGER, `externalScheduleId` TEXT, `downloadState` TEXT, `isDownloaded` INTEGER, `packageId` INTEGER, `freeLiveClassPackages` TEXT, `currentlyPlaying` INTEGER NOT NULL, `category` TEXT, `isReminderSet` INTEGER, PRIMARY KEY(`id`))");
        // Keyed by entityId. downloadedPercentage and downloadingId are NOT NULL, while packageId
        // is nullable TEXT.
        db.execSQL("CREATE TABLE IF NOT EXISTS `VeekshaModelEntity` (`entityId` INTEGER NOT NULL, `packageId` TEXT, `title` TEXT, `thumbnail` TEXT, `comingSoonDate` INTEGER, `createdAt` INTEGER, `updatedAt` INTEGER, `comingSoon` INTEGER, `published` INTEGER, `category` TEXT, `andBaseVersion` TEXT, `andHashCode` TEXT, `andLink` TEXT, `downloadedPercentage` INTEGER NOT NULL, `downloadingId` INTEGER NOT NULL, PRIMARY KEY(`entityId`))");
        // Each poll is identified by (externalScheduleId, pollId), so poll ids may repeat across
        // schedules.
        db.execSQL("CREATE TABLE IF NOT EXISTS `RecordedVideosPollEntity` (`externalScheduleId` TEXT NOT NULL, `pollId` INTEGER NOT NULL, `pollDescription` TEXT NOT NULL, `timeout` TEXT, `timestamp` INTEGER, `submitted` INTEGER NOT NULL, PRIMARY KEY(`externalScheduleId`, `pollId`))");
        // Options are keyed by (externalScheduleId, pollId, optionId). No foreign key links them
        // to the poll table, so deleting a poll leaves its option rows in place.
        db.execSQL("CREATE TABLE IF NOT EXISTS `RecordedVideosPollOptionEntity` (`externalScheduleId` TEXT NOT NULL, `pollId` INTEGER NOT NULL, `optionId` INTEGER NOT NULL, `optionName` TEXT, `optionResponseCount` INTEGER, `optionResponsePercentage` INTEGER, `optionCorrect` INTEGER NOT NULL, `isSelected` INTEGER NOT NULL, `submitted` INTEGER NOT NULL, PRIMARY KEY(`externalScheduleId`, `pollId`, `optionId`))");
        // Keyed by (id, lni), both TEXT. An id can appear once for each lni value.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ExamSubjectEntity` (`id` TEXT NOT NULL, `lni` TEXT NOT NULL, `displayName` TEXT, `thumbnail` TEXT, `quizThumbnail` TEXT, `thumbnailNight` TEXT, `thumbnailDay` TEXT, `langTagId` INTEGER NOT NULL, `subjTagId` INTEGER NOT NULL, PRIMARY KEY(`id`, `lni`))");
        // Same (id, lni) key shape as ExamSubjectEntity. The nullable tmt column is indexed
        // separately.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ExamMaterialEntity` (`id` TEXT NOT NULL, `lni` TEXT NOT NULL, `displayName` TEXT, `webLink` TEXT, `thumbnailNight` TEXT, `thumbnailDay` TEXT, `tmt` TEXT, PRIMARY KEY(`id`, `lni`))");
        // Non-unique index on tmt, so many rows may share a tmt value, including null.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_ExamMaterialEntity_tmt` ON `ExamMaterialEntity` (`tmt`)");
        // A key/value table with an integer key and a non-null TEXT value.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ExamCommonDataEntity` (`key` INTEGER NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`key`))");
        // Keyed by id. Every column is NOT NULL, so inserts must supply all five values.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ExamLanguageEntity` (`id` TEXT NOT NULL, `languageTagId` INTEGER NOT NULL, `displayName` TEXT NOT NULL, `locale` TEXT NOT NULL, `greetings` TEXT NOT NULL, PRIMARY KEY(`id`))");
        // Room's bookkeeping table. It stores the identity string RoomOpenHelper compares on each
        // open to detect a file created from a different schema.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single bookkeeping row at id 42 even if this runs on a file
        // that already has one. The string must equal the first identity passed to RoomOpenHelper
        // below, or opens fail the identity check.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '42ffcf8d3549252fce10bd8b4ca98515')");
      }

      // Used by RoomOpenHelper when a destructive migration is allowed. It drops all 29 tables,
      // after which Room recreates the schema through createAllTables, and then tells registered
      // callbacks. room_master_table is not dropped here.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // IF EXISTS lets this run on a partial or older schema without failing on a table that was
        // never created.
        db.execSQL("DROP TABLE IF EXISTS `Content`");
        db.execSQL("DROP TABLE IF EXISTS `ContentCategoryMapping`");
        db.execSQL("DROP TABLE IF EXISTS `ContentFilter`");
        db.execSQL("DROP TABLE IF EXISTS `ContentFilterMapping`");
        db.execSQL("DROP TABLE IF EXISTS `ContentRecentSearch`");
        db.execSQL("DROP TABLE IF EXISTS `StoreRecentSearch`");
        db.execSQL("DROP TABLE IF EXISTS `ManageExamsEntity`");
        db.execSQL("DROP TABLE IF EXISTS `ParentPackagesEntity`");
        db.execSQL("DROP TABLE IF EXISTS `RecentlyViewedPackagesEntity`");
        db.execSQL("DROP TABLE IF EXISTS `LiveClassesPackagesEntity`");
        db.execSQL("DROP TABLE IF EXISTS `ContinueLearningEntity`");
        db.execSQL("DROP TABLE IF EXISTS `ChildPackagesEntity`");
        db.execSQL("DROP TABLE IF EXISTS `ChildPackagesMappingEntity`");
        db.execSQL("DROP TABLE IF EXISTS `DrmVideoLicenceEntity`");
        db.execSQL("DROP TABLE IF EXISTS `HandoutsEntity`");
        db.execSQL("DROP TABLE IF EXISTS `UserLogoutMapping`");
        db.execSQL("DROP TABLE IF EXISTS `BatchPackageEntity`");
        db.execSQL("DROP TABLE IF EXISTS `BatchNotificationEntity`");
        db.execSQL("DROP TABLE IF EXISTS `BatchEntity`");
        db.execSQL("DROP TABLE IF EXISTS `BatchPackageMappingEntity`");
        db.execSQL("DROP TABLE IF EXISTS `FreeLiveClassCalenderEntity`");
        db.execSQL("DROP TABLE IF EXISTS `FreeLiveClassModel`");
        db.execSQL("DROP TABLE IF EXISTS `VeekshaModelEntity`");
        db.execSQL("DROP TABLE IF EXISTS `RecordedVideosPollEntity`");
        db.execSQL("DROP TABLE IF EXISTS `RecordedVideosPollOptionEntity`");
        db.execSQL("DROP TABLE IF EXISTS `ExamSubjectEntity`");
        db.execSQL("DROP TABLE IF EXISTS `ExamMaterialEntity`");
        db.execSQL("DROP TABLE IF EXISTS `ExamCommonDataEntity`");
        db.execSQL("DROP TABLE IF EXISTS `ExamLanguageEntity`");
        // mCallbacks holds the callbacks added on the Room builder and is null when none were
        // added, hence the guard. The size is read once before the loop.
        if (mCallbacks != null) {
          for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
            // Runs after every table is dropped, so a callback sees the empty database before
            // createAllTables runs again.
            mCallbacks.get(i).onDestructiveMigration(db);
          }
        }
      }

      // Called once, after createAllTables, when the file is first created. It only forwards to
      // builder callbacks in registration order.
      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
            mCallbacks.get(i).onCreate(db);
          }
        }
      }

      // Runs on every open, after creation or migration. The order matters: the handle is stored,
      // foreign-key enforcement is turned on, the tracker is started, and only then do user
      // callbacks run, so they see cascades active and changes tracked.
      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // Stores the opened handle in the RoomDatabase field the base class uses for later
        // statements.
        mDatabase = db;
        // SQLite leaves foreign-key enforcement off on each new connection. Without this, deleting
        // a Content row would leave its category and filter mappings behind instead of cascading.
        db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the tracker's bookkeeping on this connection so writes to the tracked tables can
        // be detected and reported.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int i = 0, _size = mCallbacks.size(); i < _size; i++) {
            mCallbacks.get(i).onOpen(db);
          }
        }
      }

      // Nothing needs preparing before migrations run against this schema.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
      }

      // Called after migrations and validation succeed, before the database is handed out.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
        // Removes FTS sync triggers an earlier schema may have left. The tracker's shadow-table
        // map is empty, so no table here needs such triggers recreated.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Builds the expected TableInfo for each of the 29 tables and compares it with what
      // TableInfo.read finds in the file. It returns at the first mismatch with a message holding
      // both descriptions, and RoomOpenHelper throws an IllegalStateException carrying that
      // message. In each Column, the boolean is NOT NULL and the integer is the column's 1-based
      // place in the primary key, or 0 when it is not a key column.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Content has 9 columns, so the map is sized for 9. Positions 1 and 2 go to id and
        // orderId, matching PRIMARY KEY(id, orderId); reversing that key in the DDL would change
        // both positions and fail this check.
        final HashMap<String, TableInfo.Column> _columnsContent = new HashMap<String, TableInfo.Column>(9);
        _columnsContent.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("orderId", new TableInfo.Column("orderId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("deleted", new TableInfo.Column("deleted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("expiryAt", new TableInfo.Column("expiryAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContent.put("imgUrl", new TableInfo.Column("imgUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Content declares no foreign keys of its own. Its children reference it, and those
        // references are checked with the child tables.
        final HashSet<TableInfo.ForeignKey> _foreignKeysContent = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContent = new HashSet<TableInfo.Index>(1);
        // The expected index carries the same name, uniqueness and column order as the DDL. Index
        // entries are compared as a set, so their order in this set does not matter.
        _indicesContent.add(new TableInfo.Index("index_Content_id_orderId", true, Arrays.asList("id", "orderId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoContent = new TableInfo("Content", _columnsContent, _foreignKeysContent, _indicesContent);
        // Reads the table as it exists in the opened file. A missing table comes back with no
        // columns, which fails the comparison below.
        final TableInfo _existingContent = TableInfo.read(db, "Content");
        // One differing column, index or foreign key rejects the whole database. Later tables are
        // not checked once one fails.
        if (! _infoContent.equals(_existingContent)) {
          // The message names the table and entity class and prints the expected and found
          // descriptions, so a failure log shows exactly which column or index differs.
          return new RoomOpenHelper.ValidationResult(false, "Content(com.cynerix.modules.search.content.db.content.Content).\n"
                  + " Expected:\n" + _infoContent + "\n"
                  + " Found:\n" + _existingContent);
        }
        // Three key columns, all NOT NULL, at positions 1 to 3 in the order of PRIMARY
        // KEY(contentId, orderId, subCategoryId).
        final HashMap<String, TableInfo.Column> _columnsContentCategoryMapping = new HashMap<String, TableInfo.Column>(3);
        _columnsContentCategoryMapping.put("contentId", new TableInfo.Column("contentId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentCategoryMapping.put("orderId", new TableInfo.Column("orderId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentCategoryMapping.put("subCategoryId", new TableInfo.Column("subCategoryId", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContentCategoryMapping = new HashSet<TableInfo.ForeignKey>(1);
        // Expects one foreign key to Content with ON DELETE CASCADE and ON UPDATE NO ACTION,
        // mapping contentId to id and orderId to orderId. Changing either action in the DDL alone
        // fails this check.
        _foreignKeysContentCategoryMapping.add(new TableInfo.ForeignKey("Content", "CASCADE", "NO ACTION",Arrays.asList("contentId", "orderId"), Arrays.asList("id", "orderId")));
        final HashSet<TableInfo.Index> _indicesContentCategoryMapping = new HashSet<TableInfo.Index>(2);
        // The two non-unique indexes must match the DDL by name, column list and ascending order.
        _indicesContentCategoryMapping.add(new TableInfo.Index("index_ContentCategoryMapping_subCategoryId", false, Arrays.asList("subCategoryId"), Arrays.asList("ASC")));
        _indicesContentCategoryMapping.add(new TableInfo.Index("index_ContentCategoryMapping_contentId_orderId", false, Arrays.asList("contentId", "orderId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoContentCategoryMapping = new TableInfo("ContentCategoryMapping", _columnsContentCategoryMapping, _foreignKeysContentCategoryMapping, _indicesContentCategoryMapping);
        final TableInfo _existingContentCategoryMapping = TableInfo.read(db, "ContentCategoryMapping");
        if (! _infoContentCategoryMapping.equals(_existingContentCategoryMapping)) {
          return new RoomOpenHelper.ValidationResult(false, "ContentCategoryMapping(com.cynerix.modules.search.content.db.content.ContentCategoryMapping).\n"
                  + " Expected:\n" + _infoContentCategoryMapping + "\n"
                  + " Found:\n" + _existingContentCategoryMapping);
        }
        // id and filterTypeId are key positions 1 and 2. name is a required non-key column, so it
        // gets position 0.
        final HashMap<String, TableInfo.Column> _columnsContentFilter = new HashMap<String, TableInfo.Column>(3);
        _columnsContentFilter.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentFilter.put("filterTypeId", new TableInfo.Column("filterTypeId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentFilter.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContentFilter = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContentFilter = new HashSet<TableInfo.Index>(1);
        // Expects the unique index over the two key columns that the DDL creates.
        _indicesContentFilter.add(new TableInfo.Index("index_ContentFilter_id_filterTypeId", true, Arrays.asList("id", "filterTypeId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoContentFilter = new TableInfo("ContentFilter", _columnsContentFilter, _foreignKeysContentFilter, _indicesContentFilter);
        final TableInfo _existingContentFilter = TableInfo.read(db, "ContentFilter");
        if (! _infoContentFilter.equals(_existingContentFilter)) {
          return new RoomOpenHelper.ValidationResult(false, "ContentFilter(com.cynerix.modules.search.content.db.filter.ContentFilter).\n"
                  + " Expected:\n" + _infoContentFilter + "\n"
                  + " Found:\n" + _existingContentFilter);
        }
        // Key positions follow PRIMARY KEY(id, filterTypeId, contentId, orderId): orderId is
        // declared before contentId but gets position 4, and contentId gets 3.
        final HashMap<String, TableInfo.Column> _columnsContentFilterMapping = new HashMap<String, TableInfo.Column>(4);
        _columnsContentFilterMapping.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentFilterMapping.put("filterTypeId", new TableInfo.Column("filterTypeId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentFilterMapping.put("orderId", new TableInfo.Column("orderId", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentFilterMapping.put("contentId", new TableInfo.Column("contentId", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContentFilterMapping = new HashSet<TableInfo.ForeignKey>(1);
        // Same cascade expectation as the category mappings: (contentId, orderId) references
        // Content(id, orderId).
        _foreignKeysContentFilterMapping.add(new TableInfo.ForeignKey("Content", "CASCADE", "NO ACTION",Arrays.asList("contentId", "orderId"), Arrays.asList("id", "orderId")));
        final HashSet<TableInfo.Index> _indicesContentFilterMapping = new HashSet<TableInfo.Index>(2);
        // Both non-unique indexes on this table are expected, one on the filter pair and one on
        // the foreign-key pair.
        _indicesContentFilterMapping.add(new TableInfo.Index("index_ContentFilterMapping_id_filterTypeId", false, Arrays.asList("id", "filterTypeId"), Arrays.asList("ASC", "ASC")));
        _indicesContentFilterMapping.add(new TableInfo.Index("index_ContentFilterMapping_contentId_orderId", false, Arrays.asList("contentId", "orderId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoContentFilterMapping = new TableInfo("ContentFilterMapping", _columnsContentFilterMapping, _foreignKeysContentFilterMapping, _indicesContentFilterMapping);
        final TableInfo _existingContentFilterMapping = TableInfo.read(db, "ContentFilterMapping");
        if (! _infoContentFilterMapping.equals(_existingContentFilterMapping)) {
          return new RoomOpenHelper.ValidationResult(false, "ContentFilterMapping(com.cynerix.modules.search.content.db.filter.ContentFilterMapping).\n"
                  + " Expected:\n" + _infoContentFilterMapping + "\n"
                  + " Found:\n" + _existingContentFilterMapping);
        }
        // searchId is the single key column at position 1 and is NOT NULL here because the DDL
        // declares it so, unlike packageIndex in BatchPackageEntity.
        final HashMap<String, TableInfo.Column> _columnsContentRecentSearch = new HashMap<String, TableInfo.Column>(2);
        _columnsContentRecentSearch.put("searchId", new TableInfo.Column("searchId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContentRecentSearch.put("searchQuery", new TableInfo.Column("searchQuery", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContentRecentSearch = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContentRecentSearch = new HashSet<TableInfo.Index>(1);
        // The unique index on searchQuery is part of the expected schema, so dropping it would be
        // caught on the next validated open.
        _indicesContentRecentSearch.add(new TableInfo.Index("index_ContentRecentSearch_searchQuery", true, Arrays.asList("searchQuery"), Arrays.asList("ASC")));
        final TableInfo _infoContentRecentSearch = new TableInfo("ContentRecentSearch", _columnsContentRecentSearch, _foreignKeysContentRecentSearch, _indicesContentRecentSearch);
        final TableInfo _existingContentRecentSearch = TableInfo.read(db, "ContentRecentSearch");
        if (! _infoContentRecentSearch.equals(_existingContentRecentSearch)) {
          return new RoomOpenHelper.ValidationResult(false, "ContentRecentSearch(com.cynerix.modules.search.content.db.recentSearch.ContentRecentSearch).\n"
                  + " Expected:\n" + _infoContentRecentSearch + "\n"
                  + " Found:\n" + _existingContentRecentSearch);
        }
        // Mirrors ContentRecentSearch column for column, but it is checked against its own table
        // name.
        final HashMap<String, TableInfo.Column> _columnsStoreRecentSearch = new HashMap<String, TableInfo.Column>(2);
        _columnsStoreRecentSearch.put("searchId", new TableInfo.Column("searchId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStoreRecentSearch.put("searchQuery", new TableInfo.Column("searchQuery", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStoreRecentSearch = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStoreRecentSearch = new HashSet<TableInfo.Index>(1);
        // The unique searchQuery index is expected under the StoreRecentSearch name.
        _indicesStoreRecentSearch.add(new TableInfo.Index("index_StoreRecentSearch_searchQuery", true, Arrays.asList("searchQuery"), Arrays.asList("ASC")));
        final TableInfo _infoStoreRecentSearch = new TableInfo("StoreRecentSearch", _columnsStoreRecentSearch, _foreignKeysStoreRecentSearch, _indicesStoreRecentSearch);
        final TableInfo _existingStoreRecentSearch = TableInfo.read(db, "StoreRecentSearch");
        if (! _infoStoreRecentSearch.equals(_existingStoreRecentSearch)) {
          return new RoomOpenHelper.ValidationResult(false, "StoreRecentSearch(com.cynerix.modules.nativestore.searchNew.db.StoreRecentSearch).\n"
                  + " Expected:\n" + _infoStoreRecentSearch + "\n"
                  + " Found:\n" + _existingStoreRecentSearch);
        }
        // Seven columns. examId and parentPackageId hold key positions 1 and 2, and thumbnailUrl
        // and categories are the only nullable ones.
        final HashMap<String, TableInfo.Column> _columnsManageExamsEntity = new HashMap<String, TableInfo.Column>(7);
        _columnsManageExamsEntity.put("examId", new TableInfo.Column("examId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsManageExamsEntity.put("parentPackageId", new TableInfo.Column("parentPackageId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsManageExamsEntity.put("childPackageCount", new TableInfo.Column("childPackageCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsManageExamsEntity.put("examName", new TableInfo.Column("examName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsManageExamsEntity.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsManageExamsEntity.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsManageExamsEntity.put("categories", new TableInfo.Column("categories", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysManageExamsEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesManageExamsEntity = new HashSet<TableInfo.Index>(1);
        // Expects the unique index over (examId, parentPackageId) in that order.
        _indicesManageExamsEntity.add(new TableInfo.Index("index_ManageExamsEntity_examId_parentPackageId", true, Arrays.asList("examId", "parentPackageId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoManageExamsEntity = new TableInfo("ManageExamsEntity", _columnsManageExamsEntity, _foreignKeysManageExamsEntity, _indicesManageExamsEntity);
        final TableInfo _existingManageExamsEntity = TableInfo.read(db, "ManageExamsEntity");
        if (! _infoManageExamsEntity.equals(_existingManageExamsEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ManageExamsEntity(com.cynerix.feature.myContent.data.db.entity.ManageExamsEntity).\n"
                  + " Expected:\n" + _infoManageExamsEntity + "\n"
                  + " Found:\n" + _existingManageExamsEntity);
        }
        // Twenty-four columns with parentPackageId as the sole key. The notNull flags must mirror
        // the DDL: for example, orderAmount is REAL and nullable, while createdAt is INTEGER and
        // required.
        final HashMap<String, TableInfo.Column> _columnsParentPackagesEntity = new HashMap<String, TableInfo.Column>(24);
        _columnsParentPackagesEntity.put("parentPackageId", new TableInfo.Column("parentPackageId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParentPackagesEntity.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParentPackagesEntity.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParentPackagesEntity.put("expiry", new TableInfo.Column("expiry", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParentPackagesEntity.put("childPackagesCount", new TableInfo.Column("childPackagesCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParentPackagesEntity.put("isParentPackage", new TableInfo.Column("isParentPackage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParentPackagesEntity.put("isPublished", new TableInfo.Column("isPublished", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParentPackagesEntity.put("categories", new TableInfo.Column("categories", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParentPackagesEntity.put("packageCategories", new TableInfo.Column("packageCategories", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParentPackagesEntity.put("packagePurchaseDate", new TableInfo.Column("packagePurchaseDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParentPackagesEntity.put("sectionCategory", new TableInfo.Column("sectionCategory", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParentPackagesEntity.put("isExamModeEnabled", new TableInfo.Column("isExamModeEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParentPackagesEntity.put("repurchased", new TableInfo.Column("repurchased", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParentPackagesEntity.put("isLiveDoubtEnabled", new TableInfo.Column("isLiveDoubtEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParentPackagesEntity.put("orderAmount", new TableInfo.Column("orderAmount", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParentPackagesEntity.put("orderNo", new TableInfo.Column("orderNo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParentPackagesEntity.put("upgradeStatus", new TableInfo.Column("upgradeStatus", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParentPackagesEntity.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParentPackagesEntity.put("courses", new TableInfo.Column("courses", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParentPackagesEntity.put("certificationIncluded", new TableInfo.Column("certificationIncluded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParentPackagesEntity.put("communityLink", new TableInfo.Column("communityLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParentPackagesEntity.put("liveTest", new TableInfo.Column("liveTest", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParentPackagesEntity.put("isMahaPack", new TableInfo.Column("isMahaPack", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParentPackagesEntity.put("isAlreadyExamsSelected", new TableInfo.Column("isAlreadyExamsSelected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysParentPackagesEntity = new HashSet<TableInfo.ForeignKey>(0);
        // No index beyond the primary key is expected, so an extra index added to this table in
        // the DDL would also fail validation.
        final HashSet<TableInfo.Index> _indicesParentPackagesEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoParentPackagesEntity = new TableInfo("ParentPackagesEntity", _columnsParentPackagesEntity, _foreignKeysParentPackagesEntity, _indicesParentPackagesEntity);
        final TableInfo _existingParentPackagesEntity = TableInfo.read(db, "ParentPackagesEntity");
        if (! _infoParentPackagesEntity.equals(_existingParentPackagesEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ParentPackagesEntity(com.cynerix.feature.myContent.data.db.entity.ParentPackagesEntity).\n"
                  + " Expected:\n" + _infoParentPackagesEntity + "\n"
                  + " Found:\n" + _existingParentPackagesEntity);
        }
        // packageId is key position 1 and category is position 2, even though five columns sit
        // between them in declaration order.
        final HashMap<String, TableInfo.Column> _columnsRecentlyViewedPackagesEntity = new HashMap<String, TableInfo.Column>(8);
        _columnsRecentlyViewedPackagesEntity.put("packageId", new TableInfo.Column("packageId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentlyViewedPackagesEntity.put("parentPackageId", new TableInfo.Column("parentPackageId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentlyViewedPackagesEntity.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentlyViewedPackagesEntity.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentlyViewedPackagesEntity.put("lastAccessed", new TableInfo.Column("lastAccessed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentlyViewedPackagesEntity.put("category", new TableInfo.Column("category", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentlyViewedPackagesEntity.put("isSyncedToServer", new TableInfo.Column("isSyncedToServer", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecentlyViewedPackagesEntity.put("expiry", new TableInfo.Column("expiry", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecentlyViewedPackagesEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecentlyViewedPackagesEntity = new HashSet<TableInfo.Index>(1);
        // Expects the unique (packageId, category) index named as in the DDL.
        _indicesRecentlyViewedPackagesEntity.add(new TableInfo.Index("index_RecentlyViewedPackagesEntity_packageId_category", true, Arrays.asList("packageId", "category"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoRecentlyViewedPackagesEntity = new TableInfo("RecentlyViewedPackagesEntity", _columnsRecentlyViewedPackagesEntity, _foreignKeysRecentlyViewedPackagesEntity, _indicesRecentlyViewedPackagesEntity);
        final TableInfo _existingRecentlyViewedPackagesEntity = TableInfo.read(db, "RecentlyViewedPackagesEntity");
        if (! _infoRecentlyViewedPackagesEntity.equals(_existingRecentlyViewedPackagesEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "RecentlyViewedPackagesEntity(com.cynerix.feature.myContent.data.db.entity.RecentlyViewedPackagesEntity).\n"
                  + " Expected:\n" + _infoRecentlyViewedPackagesEntity + "\n"
                  + " Found:\n" + _existingRecentlyViewedPackagesEntity);
        }
        // Key positions run packageId 1, parentPackageId 2, examIds 3, scheduleId 4, matching the
        // four-part primary key. startTime, endTime and the pin and selection flags are nullable.
        final HashMap<String, TableInfo.Column> _columnsLiveClassesPackagesEntity = new HashMap<String, TableInfo.Column>(15);
        _columnsLiveClassesPackagesEntity.put("packageId", new TableInfo.Column("packageId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveClassesPackagesEntity.put("parentPackageId", new TableInfo.Column("parentPackageId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveClassesPackagesEntity.put("parentPackageTitle", new TableInfo.Column("parentPackageTitle", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveClassesPackagesEntity.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveClassesPackagesEntity.put("examIds", new TableInfo.Column("examIds", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveClassesPackagesEntity.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveClassesPackagesEntity.put("isLiveNow", new TableInfo.Column("isLiveNow", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveClassesPackagesEntity.put("isComingSoon", new TableInfo.Column("isComingSoon", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveClassesPackagesEntity.put("scheduleId", new TableInfo.Column("scheduleId", "INTEGER", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveClassesPackagesEntity.put("startTime", new TableInfo.Column("startTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveClassesPackagesEntity.put("endTime", new TableInfo.Column("endTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveClassesPackagesEntity.put("isNotifyEnable", new TableInfo.Column("isNotifyEnable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveClassesPackagesEntity.put("isPackagePinned", new TableInfo.Column("isPackagePinned", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveClassesPackagesEntity.put("isPackageSelected", new TableInfo.Column("isPackageSelected", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLiveClassesPackagesEntity.put("batchStartDate", new TableInfo.Column("batchStartDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLiveClassesPackagesEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLiveClassesPackagesEntity = new HashSet<TableInfo.Index>(1);
        // Expects the four-column unique index with all columns ascending.
        _indicesLiveClassesPackagesEntity.add(new TableInfo.Index("index_LiveClassesPackagesEntity_packageId_parentPackageId_examIds_scheduleId", true, Arrays.asList("packageId", "parentPackageId", "examIds", "scheduleId"), Arrays.asList("ASC", "ASC", "ASC", "ASC")));
        final TableInfo _infoLiveClassesPackagesEntity = new TableInfo("LiveClassesPackagesEntity", _columnsLiveClassesPackagesEntity, _foreignKeysLiveClassesPackagesEntity, _indicesLiveClassesPackagesEntity);
        final TableInfo _existingLiveClassesPackagesEntity = TableInfo.read(db, "LiveClassesPackagesEntity");
        if (! _infoLiveClassesPackagesEntity.equals(_existingLiveClassesPackagesEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "LiveClassesPackagesEntity(com.cynerix.feature.myContent.data.db.entity.LiveClassesPackagesEntity).\n"
                  + " Expected:\n" + _infoLiveClassesPackagesEntity + "\n"
                  + " Found:\n" + _existingLiveClassesPackagesEntity);
        }
        // contentId and parentPackageId are key positions 1 and 2. The columns tracking reading
        // and playback position are nullable.
        final HashMap<String, TableInfo.Column> _columnsContinueLearningEntity = new HashMap<String, TableInfo.Column>(11);
        _columnsContinueLearningEntity.put("contentId", new TableInfo.Column("contentId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContinueLearningEntity.put("parentPackageId", new TableInfo.Column("parentPackageId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContinueLearningEntity.put("childPackageId", new TableInfo.Column("childPackageId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContinueLearningEntity.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContinueLearningEntity.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContinueLearningEntity.put("lastAccessedAt", new TableInfo.Column("lastAccessedAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContinueLearningEntity.put("onEbookPageNumber", new TableInfo.Column("onEbookPageNumber", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContinueLearningEntity.put("packageCategories", new TableInfo.Column("packageCategories", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContinueLearningEntity.put("seekTime", new TableInfo.Column("seekTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContinueLearningEntity.put("videoDuration", new TableInfo.Column("videoDuration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsContinueLearningEntity.put("videoSolutionAvailable", new TableInfo.Column("videoSolutionAvailable", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContinueLearningEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContinueLearningEntity = new HashSet<TableInfo.Index>(1);
        // Expects the unique index over the two key columns.
        _indicesContinueLearningEntity.add(new TableInfo.Index("index_ContinueLearningEntity_contentId_parentPackageId", true, Arrays.asList("contentId", "parentPackageId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoContinueLearningEntity = new TableInfo("ContinueLearningEntity", _columnsContinueLearningEntity, _foreignKeysContinueLearningEntity, _indicesContinueLearningEntity);
        final TableInfo _existingContinueLearningEntity = TableInfo.read(db, "ContinueLearningEntity");
        if (! _infoContinueLearningEntity.equals(_existingContinueLearningEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ContinueLearningEntity(com.cynerix.feature.myContent.data.db.entity.ContinueLearningEntity).\n"
                  + " Expected:\n" + _infoContinueLearningEntity + "\n"
                  + " Found:\n" + _existingContinueLearningEntity);
        }
        // packageId 1, parentPackageId 2, category 3 and examIds 4 must line up with the primary
        // key order in the DDL.
        final HashMap<String, TableInfo.Column> _columnsChildPackagesEntity = new HashMap<String, TableInfo.Column>(11);
        _columnsChildPackagesEntity.put("packageId", new TableInfo.Column("packageId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildPackagesEntity.put("parentPackageId", new TableInfo.Column("parentPackageId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildPackagesEntity.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildPackagesEntity.put("thumbnailUrl", new TableInfo.Column("thumbnailUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildPackagesEntity.put("category", new TableInfo.Column("category", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildPackagesEntity.put("examIds", new TableInfo.Column("examIds", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildPackagesEntity.put("isNotifyEnable", new TableInfo.Column("isNotifyEnable", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildPackagesEntity.put("expiry", new TableInfo.Column("expiry", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildPackagesEntity.put("batchStartDate", new TableInfo.Column("batchStartDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildPackagesEntity.put("liveTest", new TableInfo.Column("liveTest", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildPackagesEntity.put("liveTestCount", new TableInfo.Column("liveTestCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChildPackagesEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChildPackagesEntity = new HashSet<TableInfo.Index>(1);
        // The unique index name and its four columns must match the DDL exactly.
        _indicesChildPackagesEntity.add(new TableInfo.Index("index_ChildPackagesEntity_packageId_parentPackageId_category_examIds", true, Arrays.asList("packageId", "parentPackageId", "category", "examIds"), Arrays.asList("ASC", "ASC", "ASC", "ASC")));
        final TableInfo _infoChildPackagesEntity = new TableInfo("ChildPackagesEntity", _columnsChildPackagesEntity, _foreignKeysChildPackagesEntity, _indicesChildPackagesEntity);
        final TableInfo _existingChildPackagesEntity = TableInfo.read(db, "ChildPackagesEntity");
        if (! _infoChildPackagesEntity.equals(_existingChildPackagesEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ChildPackagesEntity(com.cynerix.feature.myContent.data.db.entity.ChildPackagesEntity).\n"
                  + " Expected:\n" + _infoChildPackagesEntity + "\n"
                  + " Found:\n" + _existingChildPackagesEntity);
        }
        // The four mapping key columns take positions 1 to 4. The two flag columns are nullable
        // INTEGERs.
        final HashMap<String, TableInfo.Column> _columnsChildPackagesMappingEntity = new HashMap<String, TableInfo.Column>(6);
        _columnsChildPackagesMappingEntity.put("mappingPackageId", new TableInfo.Column("mappingPackageId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildPackagesMappingEntity.put("mappingParentPackageId", new TableInfo.Column("mappingParentPackageId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildPackagesMappingEntity.put("mappingCategory", new TableInfo.Column("mappingCategory", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildPackagesMappingEntity.put("mappingExamIds", new TableInfo.Column("mappingExamIds", "TEXT", true, 4, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildPackagesMappingEntity.put("isPackagePinned", new TableInfo.Column("isPackagePinned", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChildPackagesMappingEntity.put("isPackageSelected", new TableInfo.Column("isPackageSelected", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are expected for this table, consistent with the DDL declaring none.
        final HashSet<TableInfo.ForeignKey> _foreignKeysChildPackagesMappingEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChildPackagesMappingEntity = new HashSet<TableInfo.Index>(1);
        _indicesChildPackagesMappingEntity.add(new TableInfo.Index("index_ChildPackagesMappingEntity_mappingPackageId_mappingParentPackageId_mappingCategory_mappingExamIds", true, Arrays.asList("mappingPackageId", "mappingParentPackageId", "mappingCategory", "mappingExamIds"), Arrays.asList("ASC", "ASC", "ASC", "ASC")));
        final TableInfo _infoChildPackagesMappingEntity = new TableInfo("ChildPackagesMappingEntity", _columnsChildPackagesMappingEntity, _foreignKeysChildPackagesMappingEntity, _indicesChildPackagesMappingEntity);
        final TableInfo _existingChildPackagesMappingEntity = TableInfo.read(db, "ChildPackagesMappingEntity");
        if (! _infoChildPackagesMappingEntity.equals(_existingChildPackagesMappingEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ChildPackagesMappingEntity(com.cynerix.feature.myContent.data.db.entity.ChildPackagesMappingEntity).\n"
                  + " Expected:\n" + _infoChildPackagesMappingEntity + "\n"
                  + " Found:\n" + _existingChildPackagesMappingEntity);
        }
        // packageId is expected as TEXT at key position 1. drmProviderId is 2 and videoId is 3,
        // though licence is declared between them.
        final HashMap<String, TableInfo.Column> _columnsDrmVideoLicenceEntity = new HashMap<String, TableInfo.Column>(4);
        _columnsDrmVideoLicenceEntity.put("packageId", new TableInfo.Column("packageId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDrmVideoLicenceEntity.put("drmProviderId", new TableInfo.Column("drmProviderId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDrmVideoLicenceEntity.put("licence", new TableInfo.Column("licence", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDrmVideoLicenceEntity.put("videoId", new TableInfo.Column("videoId", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDrmVideoLicenceEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDrmVideoLicenceEntity = new HashSet<TableInfo.Index>(1);
        // Expects the unique index over the three key columns in primary key order.
        _indicesDrmVideoLicenceEntity.add(new TableInfo.Index("index_DrmVideoLicenceEntity_packageId_drmProviderId_videoId", true, Arrays.asList("packageId", "drmProviderId", "videoId"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoDrmVideoLicenceEntity = new TableInfo("DrmVideoLicenceEntity", _columnsDrmVideoLicenceEntity, _foreignKeysDrmVideoLicenceEntity, _indicesDrmVideoLicenceEntity);
        final TableInfo _existingDrmVideoLicenceEntity = TableInfo.read(db, "DrmVideoLicenceEntity");
        if (! _infoDrmVideoLicenceEntity.equals(_existingDrmVideoLicenceEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "DrmVideoLicenceEntity(com.cynerix.feature.myContent.data.db.entity.DrmVideoLicenceEntity).\n"
                  + " Expected:\n" + _infoDrmVideoLicenceEntity + "\n"
                  + " Found:\n" + _existingDrmVideoLicenceEntity);
        }
        // Single TEXT key fileId, with five required non-key columns and no secondary index.
        final HashMap<String, TableInfo.Column> _columnsHandoutsEntity = new HashMap<String, TableInfo.Column>(6);
        _columnsHandoutsEntity.put("fileId", new TableInfo.Column("fileId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHandoutsEntity.put("channelId", new TableInfo.Column("channelId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHandoutsEntity.put("fileName", new TableInfo.Column("fileName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHandoutsEntity.put("fileUrl", new TableInfo.Column("fileUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHandoutsEntity.put("downloadingProgress", new TableInfo.Column("downloadingProgress", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHandoutsEntity.put("downloadingId", new TableInfo.Column("downloadingId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHandoutsEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHandoutsEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoHandoutsEntity = new TableInfo("HandoutsEntity", _columnsHandoutsEntity, _foreignKeysHandoutsEntity, _indicesHandoutsEntity);
        final TableInfo _existingHandoutsEntity = TableInfo.read(db, "HandoutsEntity");
        if (! _infoHandoutsEntity.equals(_existingHandoutsEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "HandoutsEntity(com.cynerix.modules.videos.recordedvideos.handouts.dao.HandoutsEntity).\n"
                  + " Expected:\n" + _infoHandoutsEntity + "\n"
                  + " Found:\n" + _existingHandoutsEntity);
        }
        // Two required TEXT columns, with userId as the only key.
        final HashMap<String, TableInfo.Column> _columnsUserLogoutMapping = new HashMap<String, TableInfo.Column>(2);
        _columnsUserLogoutMapping.put("userId", new TableInfo.Column("userId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserLogoutMapping.put("logoutTime", new TableInfo.Column("logoutTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserLogoutMapping = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserLogoutMapping = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserLogoutMapping = new TableInfo("UserLogoutMapping", _columnsUserLogoutMapping, _foreignKeysUserLogoutMapping, _indicesUserLogoutMapping);
        final TableInfo _existingUserLogoutMapping = TableInfo.read(db, "UserLogoutMapping");
        if (! _infoUserLogoutMapping.equals(_existingUserLogoutMapping)) {
          return new RoomOpenHelper.ValidationResult(false, "UserLogoutMapping(com.cynerix.modules.logout.repo.db.UserLogoutMapping).\n"
                  + " Expected:\n" + _infoUserLogoutMapping + "\n"
                  + " Found:\n" + _existingUserLogoutMapping);
        }
        // packageIndex is expected as nullable (false) at key position 1, reflecting INTEGER
        // PRIMARY KEY AUTOINCREMENT without NOT NULL in the DDL.
        final HashMap<String, TableInfo.Column> _columnsBatchPackageEntity = new HashMap<String, TableInfo.Column>(11);
        _columnsBatchPackageEntity.put("packageIndex", new TableInfo.Column("packageIndex", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchPackageEntity.put("pageNo", new TableInfo.Column("pageNo", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchPackageEntity.put("parentPackageId", new TableInfo.Column("parentPackageId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchPackageEntity.put("examId", new TableInfo.Column("examId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchPackageEntity.put("packageId", new TableInfo.Column("packageId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchPackageEntity.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchPackageEntity.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchPackageEntity.put("categories", new TableInfo.Column("categories", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchPackageEntity.put("communityLink", new TableInfo.Column("communityLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchPackageEntity.put("liveTestExists", new TableInfo.Column("liveTestExists", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchPackageEntity.put("isBatchExists", new TableInfo.Column("isBatchExists", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBatchPackageEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBatchPackageEntity = new HashSet<TableInfo.Index>(1);
        // Expects a unique index on packageIndex alone.
        _indicesBatchPackageEntity.add(new TableInfo.Index("index_BatchPackageEntity_packageIndex", true, Arrays.asList("packageIndex"), Arrays.asList("ASC")));
        final TableInfo _infoBatchPackageEntity = new TableInfo("BatchPackageEntity", _columnsBatchPackageEntity, _foreignKeysBatchPackageEntity, _indicesBatchPackageEntity);
        final TableInfo _existingBatchPackageEntity = TableInfo.read(db, "BatchPackageEntity");
        if (! _infoBatchPackageEntity.equals(_existingBatchPackageEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "BatchPackageEntity(com.cynerix.feature.myContent.data.BatchPackageEntity).\n"
                  + " Expected:\n" + _infoBatchPackageEntity + "\n"
                  + " Found:\n" + _existingBatchPackageEntity);
        }
        // notificationId is the only key column. Every other column except isRead is nullable.
        final HashMap<String, TableInfo.Column> _columnsBatchNotificationEntity = new HashMap<String, TableInfo.Column>(8);
        _columnsBatchNotificationEntity.put("notificationId", new TableInfo.Column("notificationId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchNotificationEntity.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchNotificationEntity.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchNotificationEntity.put("deeplink", new TableInfo.Column("deeplink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchNotificationEntity.put("packageId", new TableInfo.Column("packageId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchNotificationEntity.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchNotificationEntity.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchNotificationEntity.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBatchNotificationEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBatchNotificationEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBatchNotificationEntity = new TableInfo("BatchNotificationEntity", _columnsBatchNotificationEntity, _foreignKeysBatchNotificationEntity, _indicesBatchNotificationEntity);
        final TableInfo _existingBatchNotificationEntity = TableInfo.read(db, "BatchNotificationEntity");
        if (! _infoBatchNotificationEntity.equals(_existingBatchNotificationEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "BatchNotificationEntity(com.cynerix.feature.myContent.data.BatchNotificationEntity).\n"
                  + " Expected:\n" + _infoBatchNotificationEntity + "\n"
                  + " Found:\n" + _existingBatchNotificationEntity);
        }
        // Seventeen columns for the two-slot batch row. parentPackageId is key position 1 and
        // examId is 2, while both packageId columns are required non-key values.
        final HashMap<String, TableInfo.Column> _columnsBatchEntity = new HashMap<String, TableInfo.Column>(17);
        _columnsBatchEntity.put("parentPackageId", new TableInfo.Column("parentPackageId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchEntity.put("examId", new TableInfo.Column("examId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchEntity.put("liveClass", new TableInfo.Column("liveClass", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchEntity.put("video", new TableInfo.Column("video", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchEntity.put("ebook", new TableInfo.Column("ebook", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchEntity.put("testSeries", new TableInfo.Column("testSeries", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchEntity.put("packageId1", new TableInfo.Column("packageId1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchEntity.put("title1", new TableInfo.Column("title1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchEntity.put("thumbnail1", new TableInfo.Column("thumbnail1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchEntity.put("categories1", new TableInfo.Column("categories1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchEntity.put("communityLink1", new TableInfo.Column("communityLink1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchEntity.put("packageId2", new TableInfo.Column("packageId2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchEntity.put("title2", new TableInfo.Column("title2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchEntity.put("thumbnail2", new TableInfo.Column("thumbnail2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchEntity.put("categories2", new TableInfo.Column("categories2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchEntity.put("communityLink2", new TableInfo.Column("communityLink2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchEntity.put("subParentCount", new TableInfo.Column("subParentCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBatchEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBatchEntity = new HashSet<TableInfo.Index>(1);
        // Expects the index columns as (examId, parentPackageId), the reverse of the key order,
        // exactly as the DDL creates it.
        _indicesBatchEntity.add(new TableInfo.Index("index_BatchEntity_examId_parentPackageId", true, Arrays.asList("examId", "parentPackageId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoBatchEntity = new TableInfo("BatchEntity", _columnsBatchEntity, _foreignKeysBatchEntity, _indicesBatchEntity);
        final TableInfo _existingBatchEntity = TableInfo.read(db, "BatchEntity");
        if (! _infoBatchEntity.equals(_existingBatchEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "BatchEntity(com.cynerix.feature.myContent.data.BatchEntity).\n"
                  + " Expected:\n" + _infoBatchEntity + "\n"
                  + " Found:\n" + _existingBatchEntity);
        }
        // Three key columns at positions 1 to 3, in the order of the DDL's primary key, plus the
        // required isBookmarked.
        final HashMap<String, TableInfo.Column> _columnsBatchPackageMappingEntity = new HashMap<String, TableInfo.Column>(4);
        _columnsBatchPackageMappingEntity.put("mappingParentPackageId", new TableInfo.Column("mappingParentPackageId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchPackageMappingEntity.put("mappingExamId", new TableInfo.Column("mappingExamId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchPackageMappingEntity.put("mappingPackageId", new TableInfo.Column("mappingPackageId", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBatchPackageMappingEntity.put("isBookmarked", new TableInfo.Column("isBookmarked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBatchPackageMappingEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBatchPackageMappingEntity = new HashSet<TableInfo.Index>(1);
        // Expects the unique index over the three mapping key columns.
        _indicesBatchPackageMappingEntity.add(new TableInfo.Index("index_BatchPackageMappingEntity_mappingParentPackageId_mappingExamId_mappingPackageId", true, Arrays.asList("mappingParentPackageId", "mappingExamId", "mappingPackageId"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoBatchPackageMappingEntity = new TableInfo("BatchPackageMappingEntity", _columnsBatchPackageMappingEntity, _foreignKeysBatchPackageMappingEntity, _indicesBatchPackageMappingEntity);
        final TableInfo _existingBatchPackageMappingEntity = TableInfo.read(db, "BatchPackageMappingEntity");
        if (! _infoBatchPackageMappingEntity.equals(_existingBatchPackageMappingEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "BatchPackageMappingEntity(com.cynerix.feature.myContent.data.BatchPackageMappingEntity).\n"
                  + " Expected:\n" + _infoBatchPackageMappingEntity + "\n"
                  + " Found:\n" + _existingBatchPackageMappingEntity);
        }
        // date is the sole key. All three columns are required integers.
        final HashMap<String, TableInfo.Column> _columnsFreeLiveClassCalenderEntity = new HashMap<String, TableInfo.Column>(3);
        _columnsFreeLiveClassCalenderEntity.put("date", new TableInfo.Column("date", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFreeLiveClassCalenderEntity.put("noOfVideos", new TableInfo.Column("noOfVideos", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFreeLiveClassCalenderEntity.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFreeLiveClassCalenderEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFreeLiveClassCalenderEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFreeLiveClassCalenderEntity = new TableInfo("FreeLiveClassCalenderEntity", _columnsFreeLiveClassCalenderEntity, _foreignKeysFreeLiveClassCalenderEntity, _indicesFreeLiveClassCalenderEntity);
        final TableInfo _existingFreeLiveClassCalenderEntity = TableInfo.read(db, "FreeLiveClassCalenderEntity");
        if (! _infoFreeLiveClassCalenderEntity.equals(_existingFreeLiveClassCalenderEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "FreeLiveClassCalenderEntity(com.cynerix.modules.timeline.model.FreeLiveClassCalenderEntity).\n"
                  + " Expected:\n" + _infoFreeLiveClassCalenderEntity + "\n"
                  + " Found:\n" + _existingFreeLiveClassCalenderEntity);
        }
        // Twenty-six columns. Only id (TEXT, key position 1) and currentlyPlaying are NOT NULL, so
        // a change to either flag must be made in the DDL as well.
        final HashMap<String, TableInfo.Column> _columnsFreeLiveClassModel = new HashMap<String, TableInfo.Column>(26);
        _columnsFreeLiveClassModel.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFreeLiveClassModel.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFreeLiveClassModel.put("contentId", new TableInfo.Column("contentId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFreeLiveClassModel.put("joinUrl", new TableInfo.Column("joinUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFreeLiveClassModel.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFreeLiveClassModel.put("duration", new TableInfo.Column("duration", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFreeLiveClassModel.put("createdAtMillis", new TableInfo.Column("createdAtMillis", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFreeLiveClassModel.put("startDate", new TableInfo.Column("startDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFreeLiveClassModel.put("facultyName", new TableInfo.Column("facultyName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFreeLiveClassModel.put("drmEnabled", new TableInfo.Column("drmEnabled", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFreeLiveClassModel.put("startDateTime", new TableInfo.Column("startDateTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFreeLiveClassModel.put("endDateTime", new TableInfo.Column("endDateTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFreeLiveClassModel.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFreeLiveClassModel.put("videoUrl", new TableInfo.Column("videoUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFreeLiveClassModel.put("uri", new TableInfo.Column("uri", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFreeLiveClassModel.put("classNumber", new TableInfo.Column("classNumber", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFreeLiveClassModel.put("watchedTime", new TableInfo.Column("watchedTime", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFreeLiveClassModel.put("downloadProgress", new TableInfo.Column("downloadProgress", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFreeLiveClassModel.put("externalScheduleId", new TableInfo.Column("externalScheduleId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFreeLiveClassModel.put("downloadState", new TableInfo.Column("downloadState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFreeLiveClassModel.put("isDownloaded", new TableInfo.Column("isDownloaded", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFreeLiveClassModel.put("packageId", new TableInfo.Column("packageId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFreeLiveClassModel.put("freeLiveClassPackages", new TableInfo.Column("freeLiveClassPackages", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFreeLiveClassModel.put("currentlyPlaying", new TableInfo.Column("currentlyPlaying", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFreeLiveClassModel.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFreeLiveClassModel.put("isReminderSet", new TableInfo.Column("isReminderSet", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFreeLiveClassModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFreeLiveClassModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFreeLiveClassModel = new TableInfo("FreeLiveClassModel", _columnsFreeLiveClassModel, _foreignKeysFreeLiveClassModel, _indicesFreeLiveClassModel);
        final TableInfo _existingFreeLiveClassModel = TableInfo.read(db, "FreeLiveClassModel");
        if (! _infoFreeLiveClassModel.equals(_existingFreeLiveClassModel)) {
          return new RoomOpenHelper.ValidationResult(false, "FreeLiveClassModel(com.cynerix.modules.timeline.model.FreeLiveClassModel).\n"
                  + " Expected:\n" + _infoFreeLiveClassModel + "\n"
                  + " Found:\n" + _existingFreeLiveClassModel);
        }
        // entityId is the sole key. downloadedPercentage and downloadingId are the only other
        // required columns.
        final HashMap<String, TableInfo.Column> _columnsVeekshaModelEntity = new HashMap<String, TableInfo.Column>(15);
        _columnsVeekshaModelEntity.put("entityId", new TableInfo.Column("entityId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVeekshaModelEntity.put("packageId", new TableInfo.Column("packageId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVeekshaModelEntity.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVeekshaModelEntity.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVeekshaModelEntity.put("comingSoonDate", new TableInfo.Column("comingSoonDate", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVeekshaModelEntity.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVeekshaModelEntity.put("updatedAt", new TableInfo.Column("updatedAt", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVeekshaModelEntity.put("comingSoon", new TableInfo.Column("comingSoon", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVeekshaModelEntity.put("published", new TableInfo.Column("published", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVeekshaModelEntity.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVeekshaModelEntity.put("andBaseVersion", new TableInfo.Column("andBaseVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVeekshaModelEntity.put("andHashCode", new TableInfo.Column("andHashCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVeekshaModelEntity.put("andLink", new TableInfo.Column("andLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVeekshaModelEntity.put("downloadedPercentage", new TableInfo.Column("downloadedPercentage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVeekshaModelEntity.put("downloadingId", new TableInfo.Column("downloadingId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVeekshaModelEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVeekshaModelEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVeekshaModelEntity = new TableInfo("VeekshaModelEntity", _columnsVeekshaModelEntity, _foreignKeysVeekshaModelEntity, _indicesVeekshaModelEntity);
        final TableInfo _existingVeekshaModelEntity = TableInfo.read(db, "VeekshaModelEntity");
        if (! _infoVeekshaModelEntity.equals(_existingVeekshaModelEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "VeekshaModelEntity(com.cynerix.modules.veeksha.dao.VeekshaModelEntity).\n"
                  + " Expected:\n" + _infoVeekshaModelEntity + "\n"
                  + " Found:\n" + _existingVeekshaModelEntity);
        }
        // externalScheduleId and pollId form the key at positions 1 and 2. timeout and timestamp
        // are nullable.
        final HashMap<String, TableInfo.Column> _columnsRecordedVideosPollEntity = new HashMap<String, TableInfo.Column>(6);
        _columnsRecordedVideosPollEntity.put("externalScheduleId", new TableInfo.Column("externalScheduleId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedVideosPollEntity.put("pollId", new TableInfo.Column("pollId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedVideosPollEntity.put("pollDescription", new TableInfo.Column("pollDescription", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedVideosPollEntity.put("timeout", new TableInfo.Column("timeout", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedVideosPollEntity.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedVideosPollEntity.put("submitted", new TableInfo.Column("submitted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecordedVideosPollEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecordedVideosPollEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecordedVideosPollEntity = new TableInfo("RecordedVideosPollEntity", _columnsRecordedVideosPollEntity, _foreignKeysRecordedVideosPollEntity, _indicesRecordedVideosPollEntity);
        final TableInfo _existingRecordedVideosPollEntity = TableInfo.read(db, "RecordedVideosPollEntity");
        if (! _infoRecordedVideosPollEntity.equals(_existingRecordedVideosPollEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "RecordedVideosPollEntity(com.cynerix.modules.videos.pojos.RecordedVideosPollEntity).\n"
                  + " Expected:\n" + _infoRecordedVideosPollEntity + "\n"
                  + " Found:\n" + _existingRecordedVideosPollEntity);
        }
        // The option key runs externalScheduleId 1, pollId 2, optionId 3. The response count and
        // percentage are nullable, while the three flags are required.
        final HashMap<String, TableInfo.Column> _columnsRecordedVideosPollOptionEntity = new HashMap<String, TableInfo.Column>(9);
        _columnsRecordedVideosPollOptionEntity.put("externalScheduleId", new TableInfo.Column("externalScheduleId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedVideosPollOptionEntity.put("pollId", new TableInfo.Column("pollId", "INTEGER", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedVideosPollOptionEntity.put("optionId", new TableInfo.Column("optionId", "INTEGER", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedVideosPollOptionEntity.put("optionName", new TableInfo.Column("optionName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedVideosPollOptionEntity.put("optionResponseCount", new TableInfo.Column("optionResponseCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedVideosPollOptionEntity.put("optionResponsePercentage", new TableInfo.Column("optionResponsePercentage", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedVideosPollOptionEntity.put("optionCorrect", new TableInfo.Column("optionCorrect", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedVideosPollOptionEntity.put("isSelected", new TableInfo.Column("isSelected", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRecordedVideosPollOptionEntity.put("submitted", new TableInfo.Column("submitted", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRecordedVideosPollOptionEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRecordedVideosPollOptionEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRecordedVideosPollOptionEntity = new TableInfo("RecordedVideosPollOptionEntity", _columnsRecordedVideosPollOptionEntity, _foreignKeysRecordedVideosPollOptionEntity, _indicesRecordedVideosPollOptionEntity);
        final TableInfo _existingRecordedVideosPollOptionEntity = TableInfo.read(db, "RecordedVideosPollOptionEntity");
        if (! _infoRecordedVideosPollOptionEntity.equals(_existingRecordedVideosPollOptionEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "RecordedVideosPollOptionEntity(com.cynerix.modules.videos.pojos.RecordedVideosPollOptionEntity).\n"
                  + " Expected:\n" + _infoRecordedVideosPollOptionEntity + "\n"
                  + " Found:\n" + _existingRecordedVideosPollOptionEntity);
        }
        // id and lni form the TEXT key at positions 1 and 2. langTagId and subjTagId are required
        // integers.
        final HashMap<String, TableInfo.Column> _columnsExamSubjectEntity = new HashMap<String, TableInfo.Column>(9);
        _columnsExamSubjectEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExamSubjectEntity.put("lni", new TableInfo.Column("lni", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExamSubjectEntity.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExamSubjectEntity.put("thumbnail", new TableInfo.Column("thumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExamSubjectEntity.put("quizThumbnail", new TableInfo.Column("quizThumbnail", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExamSubjectEntity.put("thumbnailNight", new TableInfo.Column("thumbnailNight", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExamSubjectEntity.put("thumbnailDay", new TableInfo.Column("thumbnailDay", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExamSubjectEntity.put("langTagId", new TableInfo.Column("langTagId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExamSubjectEntity.put("subjTagId", new TableInfo.Column("subjTagId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExamSubjectEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExamSubjectEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExamSubjectEntity = new TableInfo("ExamSubjectEntity", _columnsExamSubjectEntity, _foreignKeysExamSubjectEntity, _indicesExamSubjectEntity);
        final TableInfo _existingExamSubjectEntity = TableInfo.read(db, "ExamSubjectEntity");
        if (! _infoExamSubjectEntity.equals(_existingExamSubjectEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ExamSubjectEntity(com.cynerix.modules.exam.data.datasource.db.entity.ExamSubjectEntity).\n"
                  + " Expected:\n" + _infoExamSubjectEntity + "\n"
                  + " Found:\n" + _existingExamSubjectEntity);
        }
        // Same (id, lni) key as the subject table, with only tmt carrying a secondary index.
        final HashMap<String, TableInfo.Column> _columnsExamMaterialEntity = new HashMap<String, TableInfo.Column>(7);
        _columnsExamMaterialEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExamMaterialEntity.put("lni", new TableInfo.Column("lni", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExamMaterialEntity.put("displayName", new TableInfo.Column("displayName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExamMaterialEntity.put("webLink", new TableInfo.Column("webLink", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExamMaterialEntity.put("thumbnailNight", new TableInfo.Column("thumbnailNight", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExamMaterialEntity.put("thumbnailDay", new TableInfo.Column("thumbnailDay", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExamMaterialEntity.put("tmt", new TableInfo.Column("tmt", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExamMaterialEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExamMaterialEntity = new HashSet<TableInfo.Index>(1);
        // Expects a non-unique ascending index on tmt alone.
        _indicesExamMaterialEntity.add(new TableInfo.Index("index_ExamMaterialEntity_tmt", false, Arrays.asList("tmt"), Arrays.asList("ASC")));
        final TableInfo _infoExamMaterialEntity = new TableInfo("ExamMaterialEntity", _columnsExamMaterialEntity, _foreignKeysExamMaterialEntity, _indicesExamMaterialEntity);
        final TableInfo _existingExamMaterialEntity = TableInfo.read(db, "ExamMaterialEntity");
        if (! _infoExamMaterialEntity.equals(_existingExamMaterialEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ExamMaterialEntity(com.cynerix.modules.exam.data.datasource.db.entity.ExamMaterialEntity).\n"
                  + " Expected:\n" + _infoExamMaterialEntity + "\n"
                  + " Found:\n" + _existingExamMaterialEntity);
        }
        // key is an INTEGER at position 1 and value is required TEXT.
        final HashMap<String, TableInfo.Column> _columnsExamCommonDataEntity = new HashMap<String, TableInfo.Column>(2);
        _columnsExamCommonDataEntity.put("key", new TableInfo.Column("key", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExamCommonDataEntity.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExamCommonDataEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExamCommonDataEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExamCommonDataEntity = new TableInfo("ExamCommonDataEntity", _columnsExamCommonDataEntity, _foreignKeysExamCommonDataEntity, _indicesExamCommonDataEntity);
        final TableInfo _existingExamCommonDataEntity = TableInfo.read(db, "ExamCommonDataEntity");
        if (! _infoExamCommonDataEntity.equals(_existingExamCommonDataEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ExamCommonDataEntity(com.cynerix.modules.exam.data.datasource.db.entity.ExamCommonDataEntity).\n"
                  + " Expected:\n" + _infoExamCommonDataEntity + "\n"
                  + " Found:\n" + _existingExamCommonDataEntity);
        }
        // Last table checked. id is the only key column, and all five columns are required.
        final HashMap<String, TableInfo.Column> _columnsExamLanguageEntity = new HashMap<String, TableInfo.Column>(5);
        _columnsExamLanguageEntity.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExamLanguageEntity.put("languageTagId", new TableInfo.Column("languageTagId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExamLanguageEntity.put("displayName", new TableInfo.Column("displayName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExamLanguageEntity.put("locale", new TableInfo.Column("locale", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsExamLanguageEntity.put("greetings", new TableInfo.Column("greetings", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysExamLanguageEntity = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesExamLanguageEntity = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoExamLanguageEntity = new TableInfo("ExamLanguageEntity", _columnsExamLanguageEntity, _foreignKeysExamLanguageEntity, _indicesExamLanguageEntity);
        final TableInfo _existingExamLanguageEntity = TableInfo.read(db, "ExamLanguageEntity");
        if (! _infoExamLanguageEntity.equals(_existingExamLanguageEntity)) {
          return new RoomOpenHelper.ValidationResult(false, "ExamLanguageEntity(com.cynerix.modules.exam.data.datasource.db.entity.ExamLanguageEntity).\n"
                  + " Expected:\n" + _infoExamLanguageEntity + "\n"
                  + " Found:\n" + _existingExamLanguageEntity);
        }
        // Reached only when all 29 tables matched. A null message with a valid result lets the
        // open continue to onPostMigrate.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "42ffcf8d3549252fce10bd8b4ca98515", "671ed144851969c284901adb38945055");
    // Builds the helper configuration from the context and database name in Room's configuration.
    // The RoomOpenHelper above is the callback that runs creation, migration and validation.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory is the one set on the Room builder, so the type of SQLite helper behind this
    // database is decided there, not here.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Gives Room an empty list, so only the migrations supplied on the builder apply when an older
   * file is upgraded.
   */
  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    // The auto migrations from earlier schema versions (GoldAddaMigration1-3) are not in the tree;
    // a new install creates schema 42 directly.
    return _autoMigrations;
  }

  /**
   * No auto-migration spec class is required, so Room asks for none of them from the builder.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // An empty set means Room's startup check for required auto-migration specs has nothing to
    // verify.
    final Set<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * Maps each DAO type to the converter classes its impl declares it needs. Room uses this map at
   * startup to check that any provided converters were added on the builder, failing early instead
   * of on the first query that needs one.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Holds 21 entries, one per DAO-type getter in this class, including TimelineEntity. Each key
    // is the interface, and each value comes from the matching impl's static
    // getRequiredConverters.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(PackageDao.class, PackageDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ChildPackageDao.class, ChildPackageDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BatchDao.class, BatchDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(LogoutDao.class, LogoutDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(HandoutDao.class, HandoutDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ExamMaterialDao.class, ExamMaterialDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ExamLanguageDao.class, ExamLanguageDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ContinueLearningDao.class, ContinueLearningDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(GoldAddaDao.class, GoldAddaDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(DrmVideoLicenceDao.class, DrmVideoLicenceDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(StoreSearchDao.class, StoreSearchDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ContentDao.class, ContentDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(SearchDao.class, SearchDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BatchPackageDao.class, BatchPackageDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MyContentDao.class, MyContentDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BatchNotificationDao.class, BatchNotificationDaoImpl.getRequiredConverters());
    // TimelineEntity is registered like the DAO interfaces, matching getTimelineEntityDao building
    // a TimelineEntityImpl on this database.
    _typeConvertersMap.put(TimelineEntity.class, TimelineEntityImpl.getRequiredConverters());
    _typeConvertersMap.put(TimelineDao.class, TimelineDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(VeekshaDao.class, VeekshaDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(RecordedVideoPollsDao.class, RecordedVideoPollsDaoImpl.getRequiredConverters());
    // Last entry. Map order has no meaning, since Room looks entries up by class.
    _typeConvertersMap.put(ExamDao.class, ExamDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
