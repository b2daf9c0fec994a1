/*
 * Base for model objects keyed by an optional string identifier. Subclasses such as Activity
 * override readJson, toJson and appendFields and call each super version first, so the id is read,
 * written and listed before their own fields. equals and hashCode depend only on the concrete
 * class and the identifier. toString prints the name-value pairs that appendFields collects.
 */
package com.scoreloop.client.android.core.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.scoreloop.client.android.core.util.JsonExtractor;
import com.scoreloop.client.android.core.util.ValuePolicy;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseModel implements Identity
{
    protected String identifier;

    protected BaseModel()
    {
        this(null);
    }

    protected BaseModel(String identifier)
    {
        this.identifier = identifier;
    }

    /**
     * fields must be a List, as toString passes it. A null value is recorded as the text null, so
     * the printed form cannot tell null from the string "null".
     */
    protected static void addField(Object fields, String name, Object value)
    {
        String valueString = (value != null ? value.toString() : "null");
        NameValue nameValuePair = new NameValue(name, valueString);
        ((List)fields).add(nameValuePair);
    }

    protected void appendFields(Object fields)
    {
        addField(fields, "id", identifier);
    }

    public void readJson(JSONObject data) throws JSONException
    {
        JsonExtractor extractor = new JsonExtractor();
        // The id is set only when present and non-null, because setId rejects null; otherwise an
        // identifier given to the constructor survives.
        if (extractor.readString(data, "id", ValuePolicy.REQUIRES_NON_NULL_VALUE)) {
            setId((String)extractor.getValue());
        }
    }

    @Override
    public final String getId()
    {
        return this.identifier;
    }

    protected void setId(String identifier)
    {
        if (identifier == null)
        {
            throw new IllegalArgumentException("identifier must not be null");
        }
        else
        {
            this.identifier = identifier;
            return;
        }
    }

    public final boolean hasId()
    {
        return this.identifier != null;
    }

    @Override
    public boolean equals(Object object)
    {
        boolean equals;
        equals = false;
        if (this == object)
        {
        	return true;
        }
        if (object == null)
        {
        	return equals;
        }
        if (getClass() != object.getClass())
        {
        	return equals;
        }
        // Two null identifiers count as equal, so two objects of the same class that have no ids
        // are equal.
        if (this.identifier == null)
        {
            if (((BaseModel)object).identifier != null)
            {
            	return equals;
            }
        }
        else if (!this.identifier.equals(((BaseModel)object).identifier))
        {
        	return equals;
        }
        return true;
    }

    @Override
    public int hashCode()
    {
        int modelHash = 0;
        if (this.identifier != null) {
        	modelHash = this.identifier.hashCode();
        }

        // The hash is 31 plus the identifier's hash: id "7" gives 31+55=86, and no id gives 31.
        // This matches equals, and the sum wraps on int overflow.
        int hash = 31;
        return hash + modelHash;
    }

    public JSONObject toJson() throws JSONException
    {
        JSONObject jsonObject = new JSONObject();
        // An unset id is left out of the JSON rather than written as null.
        if (this.identifier != null)
        {
            jsonObject.put("id", this.identifier);
        }
        return jsonObject;
    }

    @Override
    public String toString()
    {
        // Example output: "Activity [id=7,date=null,message=hi,type=null]", fields joined by
        // commas without spaces.
        StringBuilder builder = new StringBuilder();
        List fields = new ArrayList();
        builder.append(getClass().getSimpleName()).append(" [");
        appendFields(fields);
        boolean firstField = true;
        for (Iterator iterator = fields.iterator(); iterator.hasNext();)
        {
            NameValue field = (NameValue)iterator.next();
            if (!firstField)
            {
                builder.append(",");
            }
            builder.append(field.name).append("=").append(field.value);
            firstField = false;
        }
        return builder.append("]").toString();
    }
}
